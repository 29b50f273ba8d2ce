/*
 * Runs the plant search screen: it reads display options and elevation limits from the info.txt
 * asset, then narrows the plant table in ss2.tsv by the images the user taps. Each criterion has a
 * vector asset holding one character per data line of ss2.tsv, and tapping an image loads the
 * matching vector. findMatchingPlants walks the table and drops a line when an active criterion's
 * character is '0' or its location letter is 'a'; it multiplies the other characters into a score
 * and stores the line numbers, best score first, in MyApplication. Selections are toggles, each
 * kept as a -1-means-none value field plus the last highlighted ImageView, and setCategory
 * relabels the petal row for non-flowering categories. onResume picks up elevation, week and
 * location from MyApplication, reloads those vectors and recounts, and both it and itemClicked
 * animate the shown count from the old total to the new one.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds all search state in instance fields, so the selections last only as long as this activity
 * instance; onCreate fills in the defaults and each later click or resume recomputes the match
 * list from them.
 */
public class SearchMenu extends AppCompatActivity {
    private boolean display_one_petal = true;
    private boolean display_two_petals = true;
    private boolean display_cactus = true;
    private boolean display_seaweed = true;

    private String homeLocation = "None";

    /**
     * Application context assigned in onCreate and used there for the asset reads and by
     * getLogName; the other methods declare a local of the same name instead.
     */
    Context myContext;
    /**
     * Final count text shown by the last delayed post in itemClicked and onResume; the post reads
     * the field when it runs, so a later click that changes it first decides what appears.
     */
    private String numberOfPlants;

    /**
     * Week and elevation selections as indexes, -1 meaning none; both are copied from
     * MyApplication in onResume and choose the vector files as well as the tMonArray and elevation
     * texts.
     */
    private int weekValue = -1;
    private int elevValue = -1;

    //
    // tStrArray[0] is for an initial text box string
    // the remaining elements are to set the categoryValue text box text
    //
    private  int categoryValue = -1;
    /**
     * The category image that carries the black selection border. It is only touched while
     * categoryValue is not -1, so its value does not matter when nothing is selected. Color,
     * petal, leaf and habitat use the same pairing of a -1-means-none value with a last image.
     */
    private ImageView lastCategoryImage = null;

    private final String tStrArray[] = {
            "Plant Type:",
            "Plant Type: <b>Wildflowers</b> and other forbs.",
            "Plant Type: <b>Aquatic</b> plants.",
            "Plant Type: <b>Shrubs</b>.",
            "Plant Type: <b>Broadleaf Trees</b>.",
            "Plant Type: <b>Conifer Trees</b>.",
            "Plant Type: Woody <b>Vines</b>.",
            "Plant Type: <b>Cactus</b>.",
            "Plant Type: <b>Grasses</b>, Sedge and Cattail.",
            "Plant Type: <b>Ferns</b> including horsetail.",
            "Plant Type: <b>Moss</b>.",
            "Plant Type: <b>Lichen</b>.",
            "Plant Type: <b>Seaweed</b>."
    };

    //
    // tColArray[0] is for an initial text box string
    // the remaining elements are to set the colorValue text box text
    //
    private  int colorValue = -1;
    private  ImageView lastColorImage = null;
    private final String tColArray[] = {
            "Flower Color:",
            "Flower Color: <b>Yellow</b>.",
            "Flower Color: <b>White</b>.",
            "Flower Color: <b>Pink</b>.",
            "Flower Color: <b>Violet</b>.",
            "Flower Color: <b>Blue</b>.",
            "Flower Color: <b>Red</b>.",
            "Flower Color: <b>Orange</b>.",
            "Flower Color: <b>Brown</b> or <b>Maroon</b>.",
            "Flower Color: <b>Green</b>."
    };


    //
    // tPetArray[0] is for an initial text box string
    // the remaining elements are to set the petalValue text box text
    //
    private  int petalValue = -1;
    /**
     * Prefix of the petal-row vector file vectors/<prefix><value>.txt. setCategory sets it per
     * category: f for flowering plants, u for conifers, z for grasses, a for ferns, m for moss, x
     * for lichen and d for seaweed. For example, petal choice 3 under grasses reads
     * vectors/z3.txt.
     */
    private  String petalVector = "f";
    private  ImageView lastPetalImage = null;
    /**
     * The contents change even though the reference is final: setCategory overwrites the leading
     * entries with the labels of the current category and restores entries 0 to 7 for flowering
     * plants, while entries 8 to 10 are never overwritten.
     */
    private final String tPetArray [] = {
            "Petals:",
            "Petals: <b>No</b> obvious petals",
            "Petals: <b>One</b> petal-like structure",
            "Petals: <b>Two</b> petals",
            "Petals: <b>Three</b> petals",
            "Petals: <b>Four</b> petals",
            "Petals: <b>Five</b> petals",
            "Petals: <b>Six</b> petals" ,
            "Petals: <b>More than six</b> petals or rays",
            "Petals: <b>Pea-like</b> flowers" ,
            "Petals: <b>Irregular</b> flowers"
    };

    /**
     * Indexed by elevValue + 1 in onResume, so entry 0 is only a header and elevation 0 shows the
     * first band. It is used when MyApplication reports feet, and tElevArrayM is used when it
     * reports metric; both hold 19 entries with the bands in the same order.
     */
    private final String tElevArray [] = {
            "Elevation: In feet",
            "Elevation: <b>0 to 65 feet</b>",
            "Elevation: <b>65 to 250 feet</b>",
            "Elevation: <b>250 to 500 feet</b>",
            "Elevation: <b>500 to 750 feet</b>",
            "Elevation: <b>750 to 1,000 feet</b>",
            "Elevation: <b>1,000 to 1,500 feet</b>",
            "Elevation: <b>1,500 to 2,000 feet</b>",
            "Elevation: <b>2,000 to 2,500 feet</b>",
            "Elevation: <b>2,500 to 3,000 feet</b>",
            "Elevation: <b>3,000 to 4,000 feet</b>",
            "Elevation: <b>4,000 to 5,000 feet</b>",
            "Elevation: <b>5,000 to 6,000 feet</b>",
            "Elevation: <b>6,000 to 7,000 feet</b>",
            "Elevation: <b>7,000 to 8,000 feet</b>",
            "Elevation: <b>8,000 to 9,000 feet</b>",
            "Elevation: <b>9,000 to 10,000 feet</b>",
            "Elevation: <b>10,000 to 11,000 feet</b>",
            "Elevation: <b>above 11,000 feet</b>"
    };
    private final String tElevArrayM [] = {
            "Elevation: In meters",
            "Elevation: <b>0 to 20 meters</b>",
            "Elevation: <b>20 to 75 meters</b>",
            "Elevation: <b>75 to 150 meters</b>",
            "Elevation: <b>150 to 230 meters</b>",
            "Elevation: <b>230 to 300 meters</b>",
            "Elevation: <b>300 to 450 meters</b>",
            "Elevation: <b>450 to 600 meters</b>",
            "Elevation: <b>600 to 750 meters</b>",
            "Elevation: <b>750 to 900 meters</b>",
            "Elevation: <b>900 to 1200 meters</b>",
            "Elevation: <b>1200 to 1500 meters</b>",
            "Elevation: <b>1500 to 1800 meters</b>",
            "Elevation: <b>1800 to 2150 meters</b>",
            "Elevation: <b>2150 to 2450 meters</b>",
            "Elevation: <b>2450 to 2750 meters</b>",
            "Elevation: <b>2750 to 3050 meters</b>",
            "Elevation: <b>3050 to 3350 meters</b>",
            "Elevation: <b>above 3350 meters</b>"
    };

    /**
     * Indexed by weekValue + 1, so week 0 is January, 1st week and week 47 is December, last week.
     * The empty entry 0 is never appended because onResume checks weekValue >= 0 first.
     */
    private final String tMonArray [] = {
            "",
            "January, 1st week",
            "January, 2nd week",
            "January, 3rd week",
            "January, last week",
            "February, 1st week",
            "February, 2nd week",
            "February, 3rd week",
            "February, last week",
            "March, 1st week",
            "March, 2nd week",
            "March, 3rd week",
            "March, last week",
            "April, 1st week",
            "April, 2nd week",
            "April, 3rd week",
            "April, last week",
            "May, 1st week",
            "May, 2nd week",
            "May, 3rd week",
            "May, last week",
            "June, 1st week",
            "June, 2nd week",
            "June, 3rd week",
            "June, last week",
            "July, 1st week",
            "July, 2nd week",
            "July, 3rd week",
            "July, last week",
            "August, 1st week",
            "August, 2nd week",
            "August, 3rd week",
            "August, last week",
            "September, 1st week",
            "September, 2nd week",
            "September, 3rd week",
            "September, last week",
            "October, 1st week",
            "October, 2nd week",
            "October, 3rd week",
            "October, last week",
            "November, 1st week",
            "November, 2nd week",
            "November, 3rd week",
            "November, last week",
            "December, 1st week",
            "December, 2nd week",
            "December, 3rd week",
            "December, last week",
    };
    
    /**
     * Leaf arrangement selection, -1 for none; a value N loads vectors/hN.txt through setVectorH
     * and shows tLeaArray[N + 1].
     */
    private int leafValue = -1;
    private ImageView lastLeafImage = null;
    private final String tLeaArray[] = {
            "Leaf Arrangement:",
            "Leaf Arrangement: <b>Alternate</b> leaves",
            "Leaf Arrangement: <b>Opposite</b> leaves",
            "Leaf Arrangement: <b>Basal</b> leaves",
            "Leaf Arrangement: <b>Whorled</b> leaves"
    };

    /**
     * Habitat selection, -1 for none; a value N loads vectors/tN.txt through setVectorT and shows
     * tHbtArray[N + 1].
     */
    private int hbtValue = -1;
    private ImageView lastHbtImage = null;
    private final String tHbtArray[] = {
            "Habitat:",
            "Habitat: <b>Alpine</b> -- Growing above timberline.",
            "Habitat: <b>Aquatic</b>  -- Growing in or floating in water.",
            "Habitat: <b>Brush</b>  -- Scab, chaparral, thicket, clearcut, scrub, etc.",
            "Habitat: <b>Cliff</b>  -- On a cliff, rock wall or similar surface.",
            "Habitat: <b>Desert</b> -- Desert, wash, arid or very dry area.",
            "Habitat: <b>Disturbed</b> -- Along a road, railroad, burned area, vacant lot, ...",
            "Habitat: <b>Epiphyte</b> -- Growing on a plant or on decaying plant material.",
            "Habitat: <b>Forest</b> -- In a grove, stand or woods.",
            "Habitat: <b>Grassland</b> A pasture, prairie, rangeland or steppe.",
            "Habitat: <b>Meadow</b> -- An area described as a meadow.",
            "Habitat: <b>Riparian</b> -- Near a stream, river or lake.",
            "Habitat: <b>Rocky</b> -- An outcrop, scree or talus area.",
            "Habitat: <b>Salt Marsh</b> -- An alkali or tidal area.",
            "Habitat: <b>Sand</b> -- A sandy area such as a beach or dune.",
            "Habitat: <b>Wetland</b> -- Marsh, swamp, bog, fen or wetland."            
    };
    
    /**
     * Count shown before the latest recount. The countdown in itemClicked and onResume starts from
     * it, and it is replaced by the new count once the intermediate values have been worked out.
     */
    private int plants = 0;

    // Search vectors: one character per line of ss2.tsv
    String vector_c = "";                       // category
    String vector_f = "";                       // flower / petal type
    String vector_g = "";                       // color
    String vector_h = "";                       // leaf arrangement
    String vector_t = "";                       // habitat
    /**
     * Unlike the other vectors, vector_n and vector_l are read for every line in
     * findMatchingPlants whatever is selected, so both must always hold a string as long as the
     * table.
     */
    String vector_n = "";                       // native status
    String vector_l = "";                       // location
    String vector_e = "";                       // elevation
    String vector_v = "";                       // time of year


    /**************************
     * onCreate()
     *
     * @param savedInstanceState the saved instance state
     *
     * Initializes the search screen.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout is inflated with it; views that
        // were already created would not pick it up.
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);

        Log.d("iii", "SearchMenu onCreate");

        setContentView(R.layout.search_menu);

        // Assigned before any asset read or the getLogName call below, all of which go through
        // this context.
        myContext = this.getApplicationContext();
        final TextView textView = findViewById(R.id.text1);

        BufferedReader br = null;

        ImageView reset = findViewById(R.id.reset00);
        // Nothing is selected yet, so there is nothing for the reset image to clear.
        reset.setVisibility(View.INVISIBLE);


        MyApplication app = ((MyApplication) getApplication());
        // Every new instance resets the shared location code to la and the map choice to 0; the
        // onResume that follows reads the location code back to choose vectors/la.txt.
        app.setLocValue("la");
        app.setmapToUse(0);

        //
        // Using the try ---> finally type structure (without the catches) will
        //                      have all the exceptions pass through the program and only cause
        //                      the program to be aborted or force closed.
        //
        // By using the catches, the program can and will continue. Some exceptions will just result
        //      information being missed.
        //
        try {
            // info.txt must hold at least ten lines in the order read below. A missing line makes
            // readLine return null, and the split or toLowerCase that follows throws
            // NullPointerException, which the IOException catch does not handle.
            InputStream is = myContext.getAssets().open("info.txt");
            br = new BufferedReader(new InputStreamReader(is));

            String separator = "#";
            String line;
            String [] elements;

            line = br.readLine();   // 1:title

            // Text after the first # is dropped, so a line can carry a trailing note; trim removes
            // the spaces around the part that is kept.
            elements = line.split(separator);
            String title = elements[0].trim();
            setTitle(title);


            line = br.readLine();   // 2:location
            elements = line.split(separator);
            homeLocation = elements[0].trim();
            app.setHomeLocation(homeLocation);
            TextView tv = findViewById(R.id.location);
            tv.setText(Html.fromHtml("Location: " + homeLocation));


            line = br.readLine();   // 3:Reserved

            // The accepted-names setting is fixed here and does not come from info.txt.
            app.setAcceptedNames("WCVP Names");


            line = br.readLine();   // 4:One Petal
            // Lower-casing first makes the test ignore case, so FALSE or False also switch the
            // option off; any other text, including an empty line, leaves it on.
            line = line.toLowerCase();
            if (line.startsWith("false")) {
                display_one_petal = false;
            }

            line = br.readLine();   // 5:Two Petal
            line = line.toLowerCase();
            if (line.startsWith("false")) {
                display_two_petals = false;
            }

            line = br.readLine();   // 6:Cactus
            line = line.toLowerCase();
            if (line.startsWith("false")) {

                display_cactus = false;
            }
            // MyApplication stores the inverse, true meaning that cactus is hidden; the seaweed
            // setting below works the same way.
            app.setNoCactus(!display_cactus);


            line = br.readLine();   // 7:Seaweed
            line = line.toLowerCase();
            if (line.startsWith("false")) {
                display_seaweed = false;
            }
            app.setNoSeaweed(!display_seaweed);



            line = br.readLine();   // 8:feet or metric
            line = line.toLowerCase();
            boolean localMETRIC;
            // Any line starting with metric selects meters and everything else means feet;
            // onResume reads this flag back to choose between tElevArrayM and tElevArray.
            localMETRIC = (line.startsWith("metric"));
            app.setMETRIC(localMETRIC);


            line = br.readLine();   // 9:Minimum elevation
            elements = line.split(separator);
            String elev = elements[0].trim();
            app.setminElev(Integer.parseInt(elev));


            line = br.readLine();   // 10:Maximum elevation
            elements = line.split(separator);
            elev = elements[0].trim();
            app.setmaxElev(Integer.parseInt(elev));



        } catch (IOException e) {
            // On a read error, the fields not yet read keep their defaults: every display flag
            // true and homeLocation None.
            Log.d("tag", "io exception 66");
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "io exception 66 close");
                }
            }
        }

        // Applied after the try so the layout follows the flags even when info.txt failed partway,
        // in which case the defaults leave every image visible.
        if (display_cactus) {
            findViewById(R.id.theCactus).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.theCactus).setVisibility(View.GONE);
        }

        if (display_seaweed) {
            findViewById(R.id.theSeaweed).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.theSeaweed).setVisibility(View.GONE);
        }

        // remove1 and remove2 hold the one-petal and two-petal choices of the flowering petal row;
        // setCategory applies the same flags again when it restores that row.
        if (display_one_petal) {
            findViewById(R.id.remove1).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.remove1).setVisibility(View.GONE);
        }
        if (display_two_petals) {
            findViewById(R.id.remove2).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.remove2).setVisibility(View.GONE);
        }




        //
        // Load the default vectors; the unset ones fall back to vector_c.
        //

        if (vector_c.equals("")){

            // Each vector file holds its data on its first line, one character per data line of
            // ss2.tsv, and only that line is read. The fields start empty on each new instance, so
            // every one of these branches runs here.
            try {
                InputStream is = myContext.getAssets().open("vectors/all.txt");
                br = new BufferedReader(new InputStreamReader(is));

                // vector_g, vector_h, vector_t, vector_e and vector_v are copied from this string
                // below, which gives them the same length.
                vector_c = br.readLine();

            } catch (IOException e) {
                Log.d("tag", "io exception 1 vectors/all.txt");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (java.io.IOException e) {
                        Log.d("tag", "io exception close");
                    }
                }
            }
        }
        
        if (vector_f.equals("")){

            try {
                InputStream is = myContext.getAssets().open("vectors/all.txt");
                br = new BufferedReader(new InputStreamReader(is));

                // vector_f also starts from all.txt; it is only consulted after a petal choice,
                // and that choice replaces it from the petal vector file.
                vector_f = br.readLine();
                Log.d("iii", "read vector_f length:" + vector_f.length() );

            } catch (IOException e) {
                Log.d("tag", "io exception 1 vectors/all.txt");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (java.io.IOException e) {
                        Log.d("tag", "io exception close");
                    }
                }
            }
        }

        if (vector_g.equals("")){
            // findMatchingPlants reads vector_g only while a color is selected, and selecting a
            // color replaces it from vectors/gN.txt, so this copy is not used for matching before
            // then.
            vector_g = vector_c;
        }
        
        if (vector_h.equals("")){
            vector_h = vector_c;
        }

        if (vector_n.equals("")){

            // The native-status vector is loaded once here and weights every line in
            // findMatchingPlants; nothing in this class reloads it.
            try {
                InputStream is = myContext.getAssets().open("vectors/n0.txt");
                br = new BufferedReader(new InputStreamReader(is));

                vector_n = br.readLine();
                Log.d("iii", "read vector_n0 length:" + vector_n.length() );

            } catch (IOException e) {
                Log.d("tag", "io exception 1 vectors/n0.txt");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (java.io.IOException e) {
                        Log.d("tag", "io exception close");
                    }
                }
            }
        }

        if (vector_t.equals("")){
            vector_t = vector_c;
        }

        if (vector_l.equals("")){

            try {
                // Matches the la code stored in MyApplication above; onResume reloads vector_l
                // from whatever code MyApplication holds at that point.
                InputStream is = myContext.getAssets().open("vectors/la.txt");
                br = new BufferedReader(new InputStreamReader(is));

                vector_l = br.readLine();

            } catch (IOException e) {
                Log.d("tag", "io exception 1 vectors/lx.txt");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (java.io.IOException e) {
                        Log.d("tag", "io exception close");
                    }
                }
            }
        }

        // Elevation and week are only consulted once one is chosen; setVectorE and setVectorV,
        // called from onResume, replace both vectors.
        if (vector_e.equals("")){
            vector_e = vector_c;
        }

        if (vector_v.equals("")){
            vector_v = vector_c;
        }


        // Counts with no click criterion selected, so only a location letter a can exclude a line,
        // and vector_l and vector_n alone set the scores. The call also fills the winner list in
        // MyApplication.
        String matchString = findMatchingPlants();


        ImageView show = findViewById(R.id.show);

        // matchString is the decimal count from findMatchingPlants, so these cases are plain text
        // comparisons; a count of zero hides the show image because there is nothing to list.
        switch (matchString) {

            case "0":
                numberOfPlants = "No plants selected";
                textView.setText(numberOfPlants);
                show.setVisibility(View.INVISIBLE);
                break;

            case "1":
                numberOfPlants = "Show 1 Plant";
                textView.setText(numberOfPlants);
                show.setVisibility(View.VISIBLE);
                break;

            default:
                numberOfPlants = "Show " + matchString + " Plants";
                textView.setText(numberOfPlants);
                show.setVisibility(View.VISIBLE);
                break;
        }

        // Seeds the countdown: the first onResume, which follows onCreate, animates from this
        // count.
        plants = Integer.parseInt(matchString);

        //
        // Select the first unused "new log N" name.
        //
        String sLog = getLogName();
        // The chosen name is stored in MyApplication as the selected log.
        app.setSelectedLog(sLog);

        Log.d("zzz", "selected log is:" + sLog);
    }


    /**
     * Returns the lowest name new log N for which no file PlantList-new log N.tsv is among this
     * app's private files. For example, with PlantList-new log 1.tsv and PlantList-new log 2.tsv
     * present it returns new log 3, and with no files at all it returns new log 1. The map values
     * are never read.
     */
    private String getLogName() {
        // Read the log names
        Map<String, String> logNames = new TreeMap<>();
        String logName = "new log 1";
        String[] chunks;

        // Collect the log names from the app's private files
        String files[] = myContext.fileList();

        for (String file : files) {
            // split takes a regular expression, so the dot is escaped; a file name with more than
            // one dot gives more than two chunks and is skipped.
            chunks = file.split("\\.");
            if (chunks.length == 2 && chunks[0].startsWith("PlantList-") && chunks[1].equals("tsv")) {
                // replace removes the PlantList- prefix, leaving the log name as the map key.
                logName = chunks[0].replace("PlantList-", "");
                logNames.put(logName, file);
            }
            // The search runs after each file, and the value left after the last file is the one
            // returned. It starts at 1 and stops at the first name not yet in the map, so it
            // always ends.
            for (int i = 1; ; i++) {
                logName = "new log " + i;
                if (!logNames.containsKey(logName))
                    break;
            }
        }
        return logName;
    }


    /**************************************
     * itemClicked - the main decision routine for doing the screen layout
     *
     * of the SearchMenu activity.
     *
     * @param view Provide the view chosen from the searchMenu
     *
     * The resource name of the clicked image (a three letter prefix and a
     * two digit number) tells which search criterion was selected or
     * unselected; the plant count is then recalculated.
     */


    public void itemClicked(View view) {

        //
        //  Get the resource identifier (which is unique) and it's
        //  name which is our resource name
        //
        int id = view.getId();
        // Every clickable image must have a resource name made of three letters followed by a
        // two-digit number; the name, not the view object, decides what the click means.
        String id_name = getResources().getResourceEntryName(id);

        //
        // Get the numeric value of the clicked ImageView
        //
        int i = id_name.length();
        // For example, col04 gives currentValue 4 and group col, and petals03 gives 3 and pet.
        // parseInt throws if the name does not end in two digits.
        int currentValue = Integer.parseInt(id_name.substring(i-2));
        String group = id_name.substring(0,3); // extract the part before the 2 digit number

        // Each group toggles its own value: a click on a new image selects it, a click on the
        // selected one returns it to -1, and the previous image loses its black border either way.
        switch (group) {
            case "pet":
            {
                //
                // Check to see if we need to unclick a previously clicked ImageView
                //   but only if one has not been unckicked
                //
                if ( petalValue != -1 ) {
                    // lastPetalImage is set whenever petalValue is given a value other than -1, so
                    // it refers to the bordered image here.
                    lastPetalImage.setBackgroundResource(R.drawable.image_border);
                }

                //
                // If what not already clicked, then we need to set the
                //   particulars for that category.
                if( petalValue != currentValue) {
                    petalValue = currentValue;
                    lastPetalImage = (ImageView) view;

                    BufferedReader br = null;

                    try {
                        // The file name joins the category prefix to the choice, so petalVector f
                        // and value 6 give vectors/f6.txt. If the file cannot be opened, vector_f
                        // keeps its previous contents while petalValue stays set.
                        InputStream is = getApplicationContext().getAssets().open("vectors/" + petalVector + petalValue + ".txt" );
                        br = new BufferedReader(new InputStreamReader(is));

                        vector_f = br.readLine();

                    } catch (IOException e) {
                        Log.d("tag", "io exception 1 vectors/ petalVector + petalVlaue");
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            }
                            catch (java.io.IOException e) {
                                Log.d("tag", "io exception close");
                            }
                        }
                    }
                }
                else {
                    //
                    // if not a new click, then the current value is now -1
                    //   effectively toggling the display off.
                    //
                    petalValue = -1;
                }

                //
                // this sets the border for the clicked image.
                //
                if ( petalValue != -1 ) {
                    lastPetalImage.setBackgroundResource(R.drawable.image_black_border);
                }
                break;
            }

            case "col":
            {
                // Same toggle as the petal group, but the vector file always has the prefix g; for
                // example, image col03 reads vectors/g3.txt.
                if ( colorValue != -1 ) {
                    lastColorImage.setBackgroundResource(R.drawable.image_border);
                }

                if( (colorValue != currentValue) ) {

                    colorValue = currentValue;

                    lastColorImage = (ImageView) view;

                    BufferedReader br = null;
                    // A local myContext hides the field here; both hold the application context.
                    Context myContext = this.getApplicationContext();

                    try {
                        InputStream is = myContext.getAssets().open("vectors/g" + colorValue +".txt");
                        br = new BufferedReader(new InputStreamReader(is));

                        vector_g = br.readLine();

                    } catch (IOException e) {
                        Log.d("tag", "io exception 1 g + colorValue");
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            }
                            catch (java.io.IOException e) {
                                Log.d("tag", "io exception close");
                            }
                        }
                    }
                    // If the open failed, the logged length is that of the vector_g kept from
                    // before.
                    Log.d("tag", "read vector/g" + colorValue + " Length: "+vector_g.length());
                }
                else {
                    //
                    // if not a new click, then the current value is now -1
                    //
                    colorValue = -1;
                }

                //
                // this sets the border for the clicked image.
                //
                if ( colorValue != -1 ) {
                    lastColorImage.setBackgroundResource(R.drawable.image_black_border);
                }
                break;
            }

            case "lea":

                if ( leafValue != -1 ) {
                    lastLeafImage.setBackgroundResource(R.drawable.image_border);
                }

                if( leafValue != currentValue ) {
                    leafValue = currentValue;
                    lastLeafImage = (ImageView) view;
                    // Loads vectors/hN.txt. Deselecting reloads nothing, because
                    // findMatchingPlants ignores vector_h while leafValue is -1.
                    setVectorH(leafValue);
                } else {
                    //
                    // if not a new click, then the current value is now -1
                    //
                    leafValue = -1;
                }

                //
                // this sets the border for the clicked image.
                //
                if ( leafValue != -1 ) {
                    lastLeafImage.setBackgroundResource(R.drawable.image_black_border);
                }
                break;

            case "hab":
                // Category images use the hab prefix. setCategory does its own toggle, clears the
                // petal choice and relabels the petal row, because the petal row means something
                // different for each category.
                setCategory(currentValue, view);
                break;

            case "hbt" :
                if ( hbtValue != -1 ) {
                    lastHbtImage.setBackgroundResource(R.drawable.image_border);
                }

                if( hbtValue != currentValue ) {
                    hbtValue = currentValue;
                    lastHbtImage = (ImageView) view;
                    // Loads vectors/tN.txt. As with leaves, deselecting reloads nothing because
                    // vector_t is ignored while hbtValue is -1.
                    setVectorT(hbtValue);
                } else {
                    //
                    // if not a new click, then the current value is now -1
                    //
                    hbtValue = -1;
                }

                //
                // this sets the border for the clicked image.
                //
                if ( hbtValue != -1 ) {
                    lastHbtImage.setBackgroundResource(R.drawable.image_black_border);
                }
                break;

            case "res" :
                // Reset clears category, petal (inside setCategory), color, habitat and leaf, but
                // not week, elevation or location, which come from MyApplication in onResume. No
                // vector is reloaded, since each cleared vector is ignored while its value is -1.
                // setCategory(-1, view) also restores the flowering petal row and shows the color
                // and leaf rows again.
                Vibrator v =  (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 15 milliseconds
                v.vibrate(15);

                // ----------------------------- Category ---------------------------------------------
                setCategory(-1, view);

                // ----------------------------- Color ---------------------------------------------
                if ( colorValue != -1 ) {
                    // Color, habitat and leaf only lose their borders and return to -1; their last
                    // images are left as they are, but they are not touched while the values are
                    // -1.
                    lastColorImage.setBackgroundResource(R.drawable.image_border);
                }
                colorValue = -1;

                // ----------------------------------- Habitat ---------------------------------------
                if ( hbtValue != -1 ) {
                    lastHbtImage.setBackgroundResource(R.drawable.image_border);
                }
                hbtValue = -1;

                // ----------------------------------- Leaf ------------------------------------------
                if ( leafValue != -1 ) {
                    lastLeafImage.setBackgroundResource(R.drawable.image_border);
                }
                leafValue = -1;

        }

        //
        // Update the textboxes
        //
        String str = tStrArray[categoryValue+1];
        // Each value is offset by one so that -1 shows the header entry 0; for example,
        // categoryValue 2 shows entry 3, Plant Type: Shrubs.
        TextView strText = findViewById(R.id.hab);
        strText.setText(Html.fromHtml(str));

        str = tColArray[colorValue+1];
        TextView colorText = findViewById(R.id.color);
        colorText.setText(Html.fromHtml(str));

        // tPetArray was relabeled by setCategory, so the petal text follows the current category.
        str = tPetArray[petalValue+1];
        TextView petalText = findViewById(R.id.petals);
        petalText.setText(Html.fromHtml(str));

        str = tHbtArray[hbtValue+1];
        TextView hbtText = findViewById(R.id.hbt);
        hbtText.setText(Html.fromHtml(str));

        str = tLeaArray[leafValue+1];
        TextView leaText = findViewById(R.id.leaf);
        leaText.setText(Html.fromHtml(str));

        //
        // Figure out if the reset button needs to be displayed or not.
        //
        final TextView textView = findViewById(R.id.text1);
        // The reset image is shown while any of the five click selections is set; week and
        // elevation do not count here.
        ImageView reset = findViewById(R.id.reset00);

        if (categoryValue == -1 && colorValue == -1 &&
                petalValue == -1 && hbtValue == -1 &&
                leafValue == -1) {

            reset.setVisibility(View.INVISIBLE);
        }
        else {
            reset.setVisibility(View.VISIBLE);
        }

        // Recounts with the updated selections; this also replaces the winner list in
        // MyApplication.
        String matchString = findMatchingPlants();

        //
        // do the counting twist here
        // Set some temp values so select statement below can automatically count down
        //
        int plantCount = Integer.parseInt(matchString);

        // The intermediate counts step from the old total toward the new one in fifths, using
        // integer division. For example, plants 100 and plantCount 20 give half2 84, half3 68,
        // half4 52 and half5 36, shown in that order before the final 20.
        int half5 = (plants + plantCount * 4) / 5;
        int half4 = (plants * 2 + plantCount * 3) / 5;
        int half3 = (plants * 3 + plantCount * 2) / 5;
        int half2 = (plants * 4 + plantCount) / 5;

        // These texts always say Plants, even for an intermediate 0 or 1; only the final text has
        // the singular and empty forms.
        String half5_txt = "Show "+ half5 + " Plants";
        String half4_txt = "Show "+ half4 + " Plants";
        String half3_txt = "Show "+ half3 + " Plants";
        String half2_txt = "Show "+ half2 + " Plants";

        ImageView show = findViewById(R.id.show);

        switch (matchString) {

            case "0":
                numberOfPlants = "No plants selected";
                show.setVisibility(View.INVISIBLE);
                break;

            case "1":
                numberOfPlants = "Show One Plant";
                show.setVisibility(View.VISIBLE);
                break;

            default:
                numberOfPlants = "Show " + matchString + " Plants";
                show.setVisibility(View.VISIBLE);
                break;
        }

        // Updated only after the intermediate counts are computed, because they need the previous
        // total.
        plants = Integer.parseInt(matchString);

        // A Handler created here posts to the main thread. The five texts appear 100 ms apart, and
        // each click queues its own five posts without cancelling earlier ones.
        final Handler handler = new Handler();
        // The count down display option

        handler.postDelayed(() -> textView.setText(half2_txt), 100);
        handler.postDelayed(() -> textView.setText(half3_txt), 200);
        handler.postDelayed(() -> textView.setText(half4_txt), 300);
        handler.postDelayed(() -> textView.setText(half5_txt), 400);
        handler.postDelayed(() -> textView.setText(numberOfPlants), 500);

    } // end of itemClicked

    /****************************************************************
     * setVectorL
     * <p>
     * Reads the location vector from vectors/{loc}.txt. The vector is
     * checked by findMatchingPlants() to see which lines should be
     * included in the display.
     */

    void setVectorL(String loc) {
        // loc is the location code from MyApplication; "la" reads vectors/la.txt. A failed open
        // leaves vector_l as it was, and since vector_l is checked on every line, the previous
        // location stays in effect.
        BufferedReader br = null;
        Context myContext = this.getApplicationContext();

        try {
            InputStream is = myContext.getAssets().open("vectors/" + loc + ".txt" );
            Log.d("iii", "Vector l is "+ loc);
            br = new BufferedReader(new InputStreamReader(is));

            vector_l = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception l vectors/" + loc );
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "io exception close");
                }
            }
        }
    }

    /****************************************************************
     * setVectorE
     * <p>
     * Reads the elevation vector from vectors/e{elev}.txt and then reloads
     * the time of year vector for this elevation.
     */

    void setVectorE(int elev) {
        // With no elevation chosen, elev is -1 and the name becomes vectors/e-1.txt. If that cannot
        // be opened, vector_e keeps its old contents, which are not read while elevValue is -1.
        BufferedReader br = null;
        Context myContext = this.getApplicationContext();

        try {
            // For example, elev 5 opens vectors/e5.txt.
            InputStream is = myContext.getAssets().open("vectors/e" + elev + ".txt");
            br = new BufferedReader(new InputStreamReader(is));

            vector_e= br.readLine();       } catch (IOException e) {

            Log.d("tag", "io exception vector e") ;
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "io exception close vector e");
                }
            }
        }
        Log.d("iii", "read vector/e"+ elev + " Length: "+vector_e.length());

        // The week vector also depends on elevation, so it is reloaded here with the current
        // weekValue; onResume sets weekValue before calling this method so the right file is
        // chosen.
        setVectorV(weekValue, elev);
    }

    /****************************************************************
     * setVectorT
     * <p>
     * Reads the habitat vector from vectors/t{habitat}.txt.
     */

    void setVectorT(int habitat) {
        // Called when a habitat is selected; if the open fails, vector_t keeps its previous
        // contents.
        BufferedReader br = null;
        Context myContext = this.getApplicationContext();

        try {
            // For example, habitat 3 opens vectors/t3.txt.
            InputStream is = myContext.getAssets().open("vectors/t" + habitat + ".txt" );
            br = new BufferedReader(new InputStreamReader(is));

            vector_t = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception vector t");
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "io exception close vector t");
                }
            }
        }
    }

    /****************************************************************
     * setVectorH
     * <p>
     * Reads the leaf arrangement vector from vectors/h{leaf}.txt.
     */

    void setVectorH(int leaf) {
        BufferedReader br = null;
        Context myContext = this.getApplicationContext();

        try {
            // For example, leaf 2 opens vectors/h2.txt; if the open fails, vector_h keeps its
            // previous contents.
            InputStream is = myContext.getAssets().open("vectors/h" + leaf + ".txt" );
            br = new BufferedReader(new InputStreamReader(is));

            vector_h = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception vector h");
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "io exception close vector h");
                }
            }
        }
    }

    /****************************************************************
     * setVectorV
     * <p>
     * Reads the time of year vector for week and elev
     * (all.txt when no week is selected).
     */
    void setVectorV(int week, int elev) {
        BufferedReader br = null;
        Context myContext = this.getApplicationContext();

        String vectorName = "";

        // For example, week 12 with elevation 5 reads vectors/v_5_12.txt, week 12 with no
        // elevation reads vectors/v__12.txt, and no week reads vectors/all.txt, although vector_v
        // is ignored while weekValue is -1.
        if (week < 0) {
            vectorName = "all";
        }
        else {
            if (elev < 0) {
                vectorName = "v__" + week ;
            } else {
                vectorName = "v_" + elev + "_" + week;
            }
        }

        try {
            InputStream is = myContext.getAssets().open("vectors/" + vectorName + ".txt" );
            br = new BufferedReader(new InputStreamReader(is));

            vector_v = br.readLine();
            Log.d("iii", "read vector v=" + vectorName + " Length: "+vector_v.length());

        } catch (IOException e) {
            Log.d("tag", "io exception vector " + vectorName);
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "io exception close vector " + vectorName);
                }
            }
        }
    }


    /**
     * Handles both a category click (cat 0 or more) and a reset (cat -1). The petal choice is
     * cleared first in every case because its meaning and its vector prefix change with the
     * category. The category then toggles like the other groups, the color and leaf rows are
     * hidden for some categories, and the petal row images, labels and texts are rewritten for the
     * new categoryValue.
     */
    void setCategory(int cat, View view) {

        //
        // Clear petals.
        // If lastPetalImage is pointing to an image
        //
        if ( petalValue != -1 ) {
            lastPetalImage.setBackgroundResource(R.drawable.image_border);
        }
        petalValue = -1;

        //
        // cat is -1 when we are resetting / clearing the category values.
        //  or it's a valid number for selecting another value.
        //
        if( cat >= 0) {
            BufferedReader br = null;
            Context myContext = this.getApplicationContext();

            try {
                // For example, cat 4 reads vectors/c4.txt. A repeat click on the selected category
                // still reloads the file before the toggle below clears the selection, and
                // vector_c is then ignored.
                InputStream is = myContext.getAssets().open("vectors/c" + cat + ".txt" );
                br = new BufferedReader(new InputStreamReader(is));

                vector_c = br.readLine();

            } catch (IOException e) {
                Log.d("tag", "io exception 1 vectors/c + value");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (java.io.IOException e) {
                        Log.d("tag", "io exception close");
                    }
                }
            }
            // If the open failed, vector_c keeps its earlier contents and the logged length is
            // theirs.
            Log.d("tag", "read vectors/c" + cat +" length:"+ vector_c.length());
        }

        //-------------- Category ----------------
        if ( categoryValue != -1 ) {
            lastCategoryImage.setBackgroundResource(R.drawable.image_border);
        }

        // On a reset with a category selected, cat -1 differs from it, so categoryValue becomes -1
        // and the reset image becomes lastCategoryImage. It gets no border because categoryValue
        // is -1, and the next category click replaces it.
        if( (categoryValue != cat) ) {
            categoryValue = cat;
            lastCategoryImage = (ImageView) view;
        } else {
            //
            // if not a new click, then the current value is now -1
            //  to undo the set above.
            //
            categoryValue = -1;
        }

        if ( categoryValue != -1 ) {
            lastCategoryImage.setBackgroundResource(R.drawable.image_black_border);
        }
        //
        // For conifers and the non-flowering categories, don't display
        //  the colors and leaf images and clear their selections.
        //
        if ( categoryValue == 4 ||
                categoryValue >= 7 )  {
            findViewById(R.id.AllColors).setVisibility(View.GONE);
            findViewById(R.id.AllLeaf).setVisibility(View.GONE);

            if ( petalValue != -1 ) {
                lastPetalImage.setBackgroundResource(R.drawable.image_border);
                petalValue = -1;
            }
            if ( colorValue != -1 ) {
                lastColorImage.setBackgroundResource(R.drawable.image_border);
                colorValue = -1;
            }
            if ( leafValue != -1 ) {
                lastLeafImage.setBackgroundResource(R.drawable.image_border);
                leafValue = -1;
            }
        }

        //
        // Set the petal row images, labels and texts for the selected category.
        //
        switch (categoryValue) {
            // The case numbers are the tStrArray entries minus one: 7 grasses, 8 ferns, 9 moss, 10
            // lichen, 11 seaweed and 4 conifers. Every other value, including -1, restores the
            // flowering row.
            case 7: {
                //---------------------------- GRASS -----------------------------
                petalVector = "z";
                // Only the first five items are relabeled, txt00 to txt04 with petals00 to
                // petals04, and their click values 0 to 4 read vectors/z0.txt to vectors/z4.txt.
                TextView tv = findViewById(R.id.txt00);
                tv.setText("Grass");
                ImageView iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.grass);

                tv = findViewById(R.id.txt01);
                tv.setText("Sedge");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.sedge);

                tv = findViewById(R.id.txt02);
                tv.setText("Rush");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.rush);

                tv = findViewById(R.id.txt03);
                tv.setText("Cattail");
                iv = findViewById(R.id.petals03);
                iv.setImageResource(R.drawable.cattail);

                tv = findViewById(R.id.txt04);
                tv.setText("Bamboo");
                iv = findViewById(R.id.petals04);
                iv.setImageResource(R.drawable.bamboo);

                // Entries 0 to 5 of the shared array are overwritten. The entry index is the click
                // value plus one, so petals02 shows Rush.
                tPetArray[0] = "Grass Type";
                tPetArray[1] = "Grass Type: Grass";
                tPetArray[2] = "Grass Type: Sedge, triangular, solid stems";
                tPetArray[3] = "Grass Type: Rush, round stems";
                tPetArray[4] = "Grass Type: Cattail and Bur-reed";
                tPetArray[5] = "Grass Type: Bamboo";

                // remove1 to remove4 stay visible and remove5 to remove9 are hidden, which lines
                // up with the five labels set above; the flowering branch shows them all again.
                findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                findViewById(R.id.remove3).setVisibility(View.VISIBLE);
                findViewById(R.id.remove4).setVisibility(View.VISIBLE);
                findViewById(R.id.remove5).setVisibility(View.GONE);
                findViewById(R.id.remove6).setVisibility(View.GONE);
                findViewById(R.id.remove7).setVisibility(View.GONE);
                findViewById(R.id.remove8).setVisibility(View.GONE);
                findViewById(R.id.remove9).setVisibility(View.GONE);
                break;
            }

            case 8: {
                //----------------------------- FERN -----------------------------
                petalVector = "a";
                // Same five-item layout as grasses with prefix a, so petals01 (Horsetail) reads
                // vectors/a1.txt.
                TextView tv = findViewById(R.id.txt00);
                tv.setText("Fern");
                ImageView iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.fern);

                tv = findViewById(R.id.txt01);
                tv.setText("Horsetail");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.grasses);

                tv = findViewById(R.id.txt02);
                tv.setText("Quillwort");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.quillwort);

                tv = findViewById(R.id.txt03);
                tv.setText("Clubmoss");
                iv = findViewById(R.id.petals03);
                iv.setImageResource(R.drawable.clubmoss);

                tv = findViewById(R.id.txt04);
                tv.setText("Cloverfern");
                iv = findViewById(R.id.petals04);
                iv.setImageResource(R.drawable.cloverfern);

                tPetArray[0] = "Fern Type";
                tPetArray[1] = "Fern Type: Fern";
                tPetArray[2] = "Fern Type: Horsetail";
                tPetArray[3] = "Fern Type: Quillwort";
                tPetArray[4] = "Fern Type: Clubmoss";
                tPetArray[5] = "Fern Type: Cloverfern";

                findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                findViewById(R.id.remove3).setVisibility(View.VISIBLE);
                findViewById(R.id.remove4).setVisibility(View.VISIBLE);
                findViewById(R.id.remove5).setVisibility(View.GONE);
                findViewById(R.id.remove6).setVisibility(View.GONE);
                findViewById(R.id.remove7).setVisibility(View.GONE);
                findViewById(R.id.remove8).setVisibility(View.GONE);
                findViewById(R.id.remove9).setVisibility(View.GONE);
                break;
            }
            case 9: {
                //----------------------------- MOSS -----------------------------
                petalVector = "m";
                // Four items, so only remove1 to remove3 stay visible below.
                TextView tv = findViewById(R.id.txt00);
                tv.setText("Peatmoss");
                ImageView iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.peatmoss);

                tv = findViewById(R.id.txt01);
                tv.setText("True Moss");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.moss);

                tv = findViewById(R.id.txt02);
                tv.setText("Liverwort");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.liverwort);

                tv = findViewById(R.id.txt03);
                tv.setText("Clubmoss");
                iv = findViewById(R.id.petals03);
                iv.setImageResource(R.drawable.clubmoss);

                tPetArray[0] = "Moss Type";
                tPetArray[1] = "Moss Type: Peatmoss";
                tPetArray[2] = "Moss Type: True Moss";
                tPetArray[3] = "Moss Type: Liverwort";
                tPetArray[4] = "Moss Type: Clubmoss";

                findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                findViewById(R.id.remove3).setVisibility(View.VISIBLE);
                findViewById(R.id.remove4).setVisibility(View.GONE);
                findViewById(R.id.remove5).setVisibility(View.GONE);
                findViewById(R.id.remove6).setVisibility(View.GONE);
                findViewById(R.id.remove7).setVisibility(View.GONE);
                findViewById(R.id.remove8).setVisibility(View.GONE);
                findViewById(R.id.remove9).setVisibility(View.GONE);
                break;
            }
            case 10: {
                //----------------------------- LICHEN -----------------------------
                petalVector = "x";
                // Seven items, the most of any non-flowering category; tPetArray is overwritten up
                // to entry 7, and the flowering branch restores all of those entries.
                TextView tv = findViewById(R.id.txt00);
                tv.setText("Dust");
                ImageView iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.powerlichen);

                tv = findViewById(R.id.txt01);
                tv.setText("Crust");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.crustose);

                tv = findViewById(R.id.txt02);
                tv.setText("Scale");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.scalelichen);

                tv = findViewById(R.id.txt03);
                tv.setText("Leafy");
                iv = findViewById(R.id.petals03);
                iv.setImageResource(R.drawable.foliose);

                tv = findViewById(R.id.txt04);
                tv.setText("Club");
                iv = findViewById(R.id.petals04);
                iv.setImageResource(R.drawable.fruticose);

                tv = findViewById(R.id.txt05);
                tv.setText("Shrub");
                iv = findViewById(R.id.petals05);
                iv.setImageResource(R.drawable.shrublichen);

                tv = findViewById(R.id.txt06);
                tv.setText("Hair");
                iv = findViewById(R.id.petals06);
                iv.setImageResource(R.drawable.hairlichen);

                tPetArray[0] = "Lichen Type";
                tPetArray[1] = "Lichen Type: Dust-like, composed of powdery grains.";
                tPetArray[2] = "Lichen Type: Crust-like, hard top surface.";
                tPetArray[3] = "Lichen Type: Scale-like, overlapping shells.";
                tPetArray[4] = "Lichen Type: Leaf-like, with top and bottom surfaces.";
                tPetArray[5] = "Lichen Type: Club-like with cylindrical stems.";
                tPetArray[6] = "Lichen Type: Shrub-like, many-branched tubes.";
                tPetArray[7] = "Lichen Type: Hair-like, tufted to hanging tubes.";

                findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                findViewById(R.id.remove3).setVisibility(View.VISIBLE);
                findViewById(R.id.remove4).setVisibility(View.VISIBLE);
                findViewById(R.id.remove5).setVisibility(View.VISIBLE);
                findViewById(R.id.remove6).setVisibility(View.VISIBLE);
                findViewById(R.id.remove7).setVisibility(View.GONE);
                findViewById(R.id.remove8).setVisibility(View.GONE);
                findViewById(R.id.remove9).setVisibility(View.GONE);
                break;
            }
            case 11: {
                //----------------------------- SEAWEED -----------------------------
                petalVector = "d";
                // Three items with prefix d, so only remove1 and remove2 stay visible below.
                TextView tv = findViewById(R.id.txt00);
                tv.setText("Green");
                ImageView iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.green_algae);

                tv = findViewById(R.id.txt01);
                tv.setText("Brown");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.brown_algae);

                tv = findViewById(R.id.txt02);
                tv.setText("Red");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.red_algae);

                tPetArray[0] = "Seaweed Type";
                tPetArray[1] = "Seaweed Type: Green Algae";
                tPetArray[2] = "Seaweed Type: Brown Algae";
                tPetArray[3] = "Seaweed Type: Red Algae";

                findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                findViewById(R.id.remove3).setVisibility(View.GONE);
                findViewById(R.id.remove4).setVisibility(View.GONE);
                findViewById(R.id.remove5).setVisibility(View.GONE);
                findViewById(R.id.remove6).setVisibility(View.GONE);
                findViewById(R.id.remove7).setVisibility(View.GONE);
                findViewById(R.id.remove8).setVisibility(View.GONE);
                findViewById(R.id.remove9).setVisibility(View.GONE);
                break;
            }

            // case 4 has no braces, so tv and iv, declared here, stay in scope for the default
            // branch, which assigns them before use; wrapping this case in braces would require
            // new declarations there.
            case 4:
                //----------------------------- CONIFER -----------------------------
                petalVector = "u";
                // Three items with prefix u, the only category below 7 with its own petal row.
                TextView tv = findViewById(R.id.txt00);
                tv.setText("Scales");
                ImageView iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.scales);

                tv = findViewById(R.id.txt01);
                tv.setText("Single");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.single);

                tv = findViewById(R.id.txt02);
                tv.setText("Bunches");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.bunched);

                tPetArray[0] = "Conifer Leaf Type";
                tPetArray[1] = "Conifer Leaf Type: Scales";
                tPetArray[2] = "Conifer Leaf Type: Single Needles";
                tPetArray[3] = "Conifer Leaf Type: Bunched Needles";

                findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                findViewById(R.id.remove3).setVisibility(View.GONE);
                findViewById(R.id.remove4).setVisibility(View.GONE);
                findViewById(R.id.remove5).setVisibility(View.GONE);
                findViewById(R.id.remove6).setVisibility(View.GONE);
                findViewById(R.id.remove7).setVisibility(View.GONE);
                findViewById(R.id.remove8).setVisibility(View.GONE);
                findViewById(R.id.remove9).setVisibility(View.GONE);
                break;

            default:
                //----------------------------- FLOWERING -----------------------------

                //
                // Restore the flower petal images and texts.
                //
                petalVector = "f";
                tPetArray[0] = "Petals";                                    // sets the header text on screen

                // The color and leaf rows come back for every flowering category and on reset.
                findViewById(R.id.AllColors).setVisibility(View.VISIBLE);   // this is the header to show all of floral colors available for selection
                findViewById(R.id.AllLeaf).setVisibility(View.VISIBLE);     // same for the leaf arrangements

                // tv and iv are the variables declared under case 4.
                tv = findViewById(R.id.txt00);
                tv.setText("None");
                iv = findViewById(R.id.petals00);
                iv.setImageResource(R.drawable.no_petals);

                tv = findViewById(R.id.txt01);
                tv.setText("One");
                iv = findViewById(R.id.petals01);
                iv.setImageResource(R.drawable.one_petal);

                tv = findViewById(R.id.txt02);
                tv.setText("Two");
                iv = findViewById(R.id.petals02);
                iv.setImageResource(R.drawable.two_petals);

                tv = findViewById(R.id.txt03);
                tv.setText("Three");
                iv = findViewById(R.id.petals03);
                iv.setImageResource(R.drawable.three_petals);

                tv = findViewById(R.id.txt04);
                tv.setText("Four");
                iv = findViewById(R.id.petals04);
                iv.setImageResource(R.drawable.four_petals);

                tv = findViewById(R.id.txt05);
                tv.setText("Five");
                iv = findViewById(R.id.petals05);
                iv.setImageResource(R.drawable.five_petals);

                tv = findViewById(R.id.txt06);
                tv.setText("Six");
                iv = findViewById(R.id.petals06);
                iv.setImageResource(R.drawable.six_petals);

                // Restores entries 0 to 7, the highest index any other category overwrites.
                tPetArray[0] = "Petals:";
                tPetArray[1] = "Petals: <b>No</b> obvious petals";
                tPetArray[2] = "Petals: <b>One</b> petal-like structure";
                tPetArray[3] = "Petals: <b>Two</b> petals";
                tPetArray[4] = "Petals: <b>Three</b> petals";
                tPetArray[5] = "Petals: <b>Four</b> petals";
                tPetArray[6] = "Petals: <b>Five</b> petals";
                tPetArray[7] = "Petals: <b>Six</b> petals";

                // The info.txt flags read in onCreate are applied again here, so restoring the
                // flowering row keeps the one-petal and two-petal choices hidden when they are
                // configured off.
                if (display_one_petal) {
                    findViewById(R.id.remove1).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.remove1).setVisibility(View.GONE);
                }

                if (display_two_petals) {
                    findViewById(R.id.remove2).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.remove2).setVisibility(View.GONE);
                }

                // Items 3 to 9 have no flag and are always shown for flowering plants.
                findViewById(R.id.remove3).setVisibility(View.VISIBLE);
                findViewById(R.id.remove4).setVisibility(View.VISIBLE);
                findViewById(R.id.remove5).setVisibility(View.VISIBLE);
                findViewById(R.id.remove6).setVisibility(View.VISIBLE);
                findViewById(R.id.remove7).setVisibility(View.VISIBLE);
                findViewById(R.id.remove8).setVisibility(View.VISIBLE);
                findViewById(R.id.remove9).setVisibility(View.VISIBLE);

        }
    }


    /****************************************************************
     * findMatchingPlants
     * <p>
     * Walks the lines of ss2.tsv and checks each one against the
     * selected search vectors. Matching line numbers are stored as
     * winners, best score first, and the number of matches is returned.
     */
    String findMatchingPlants() {


        // Each entry has the form invertedScore,lineIndex so that a plain string sort can order
        // it.
        ArrayList<String> winnersArray = new ArrayList<>();

        int resultCount = 0;
        boolean displayAction;
        BufferedReader br = null;
        Context myContext = this.getApplicationContext();
        String ssLine;

        try {
            // If ss2.tsv cannot be opened, the loop never runs, resultCount stays 0 and the winner
            // list in MyApplication is still cleared.
            InputStream is = myContext.getAssets().open("ss2.tsv");
            br = new BufferedReader(new InputStreamReader(is));

            // Only the header is skipped; index i counts data lines from 0, matching character i
            // of every vector.
            br.readLine();  // skip the header line
            ssLine = br.readLine();         // first actual data line

            // Every vector consulted must be at least as long as the number of data lines; a
            // shorter one makes charAt throw StringIndexOutOfBoundsException, which the
            // IOException catch does not handle.
            for (int i = 0; ssLine != null ; i++) {

                displayAction = true;
                // A single 0 from any active criterion rejects the line, but its score is still
                // computed; rejected lines are simply not added.
                long score = 1; // product of the weights of all matching vectors

                //
                // If a particular value ???.charAt(i) is zero, we will just set displayAction to false and skip
                // that line.
                //
                if (categoryValue >= 0) {
                    char c;
                    c = vector_c.charAt(i);
                    if (c == '0') {
                        displayAction = false;
                    }
                    else {
                        // This is an assignment rather than a multiplication because score is
                        // still 1 here; Character.getNumericValue turns a digit character into its
                        // value, such as '3' into 3.
                        score = Character.getNumericValue(c);
                    }
                }

                if (petalValue >= 0) {
                    char f;
                    f = vector_f.charAt(i);
                    if (f == '0') {
                        displayAction = false;
                    }
                    else {
                        score = score * Character.getNumericValue(f);
                    }
                }

                if (colorValue >= 0) {
                    char g;
                    g = vector_g.charAt(i);
                    if (g == '0') {
                        displayAction = false;
                    }
                    else {
                        score = score * Character.getNumericValue(g);
                    }
                }

                if (leafValue >= 0) {
                    int h;
                    // h is an int holding the character code, and comparing it with '0' or passing
                    // it to Character.getNumericValue works the same as for a char.
                    h = vector_h.charAt(i);
                    if (h == '0') {
                        displayAction = false;
                    }
                    else {
                        score = score * Character.getNumericValue(h);
                    }
                }

                // the location vector uses letters: 'a' means not present
                int l = vector_l.charAt(i);
                // Location is applied to every line, selected or not; its weight is the letter's
                // distance from a, so b weighs 1 and c weighs 2.
                if (l == 'a') {
                    displayAction = false;
                }
                else {
                    score = score * (l - 'a');
                }


                if (elevValue >= 0) {
                    char e;
                    e = vector_e.charAt(i);
                    if (e == '0') {
                        displayAction = false;
                    }
                    else {
                        score = score * Character.getNumericValue(e);
                    }
                }

                if (weekValue >= 0) {
                    char v;
                    v = vector_v.charAt(i);
                    if (v == '0') {
                        displayAction = false;
                    }
                    else {
                        score = score * Character.getNumericValue(v);
                    }
                }

                if (hbtValue >= 0) {
                    char t;
                    t = vector_t.charAt(i);
                    if (t == '0') {
                        displayAction = false;
                    }
                    else {
                        // Habitat digits have one added before multiplying, so '1' weighs 2 and
                        // '2' weighs 3.
                        score = score * (Character.getNumericValue(t) + 1);
                    }
                }

                char n;  // native status
                n = vector_n.charAt(i);

                // Native status is also applied to every line and never rejects one: '0' weighs 2
                // and '1' weighs 3.
                score = score * (Character.getNumericValue(n)+2);   // the +2 just keeps zero from causing problems

                if (displayAction) {

                    // invert the score so the ascending sort puts the best first
                    score = 9999999999L - score;
                    winnersArray.add(score + "," + i); // the line number where we found the match
                    resultCount++;
                }
                ssLine = br.readLine();
            }

        } catch (IOException e) {
            Log.d("tag", "ss2.tsv exception on open");
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (java.io.IOException e) {
                    Log.d("tag", "ss2.tsv exception on close");
                }
            }
        }

        // Ascending string sort over the entry format described above.
        Collections.sort(winnersArray);

        MyApplication app = ((MyApplication) getApplication());
        // The previous winners are cleared before the new ones are added in sorted order, so
        // MyApplication holds only the latest search, best score first.
        app.clearWINNERS();

        String [] elements;

        for (String winLine : winnersArray) {
            elements = winLine.split(",");
            // Only the line index is kept; the score part is dropped once the order is fixed.
            app.setWINNER(Integer.parseInt(elements[1]));
        }

        // Returned as text because the callers compare it with 0 and 1 and build the display
        // string from it.
        return Integer.toString(resultCount);
    }


    /**************************************
     * onClickShowResults
     *
     * @param view Provide a view to SearchMenu to execute Thumb_scroller
     *
     * This method is called when the user chooses 'Show Results' from the
     * searchMenu screen.
     */
    public void onClickShowResults(View view) {
        // No data goes into the intent; the current matches are already stored in MyApplication by
        // the last findMatchingPlants call.
        Intent i = new Intent(this, ThumbScroller.class);
        Vibrator v =  (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(15);  // Vibrate for 15 milliseconds
        startActivity(i);
    }

    public void onClickTimePlace(View view) {
        // On return to this screen, onResume reads elevation, week, location and coordinates from
        // MyApplication and recounts, so anything stored there while away shows up here.
        Intent i = new Intent(this, TimePlace.class);
        Vibrator v =  (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(15);  // Vibrate for 15 milliseconds
        startActivity(i);
    }

    /**
     * Inflates the search menu and turns off the Up arrow on the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One intent serves every help item: each branch adds the page title and the asset page
        // name under the app-prefixed extra keys and starts DisplayWebpageActivity.
        Intent i = new Intent(this, DisplayWebpageActivity.class);
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_help) {
            // menu_help and general_instructions open the same page with the same title.
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "General Instructions");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "generalInstructions.html");
            startActivity(i);
            return true;
        }


        //noinspection SimplifiableIfStatement
        if (id == R.id.general_instructions) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "General Instructions");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "generalInstructions.html");
            startActivity(i);
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.about_this_app) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "About This App");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "about.html");
            startActivity(i);
            return true;
        }


        //noinspection SimplifiableIfStatement
        if (id == R.id.using_search_criteria) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "Using Search Criteria");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "usingSearchCriteria.html");
            startActivity(i);
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.searching_by_plant_name) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "Searching by Plant Name");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "searchingByPlantName.html");
            startActivity(i);
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.about_the_author) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "About The Authors");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "aboutAuthor.html");
            startActivity(i);
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.credits) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "Credits");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "credits.html");
            startActivity(i);
            return true;
        }


        //noinspection SimplifiableIfStatement
        if (id == R.id.using_plant_lists) {
            i.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", "Using Plant Lists");
            i.putExtra("com.eldelix.newmexicowildflowers.URI", "usingPlantLists.html");
            startActivity(i);
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.plant_lists) {
            // Plant lists open their own activity, so the prepared intent i is not used for this
            // item.
            Intent intent = new Intent(this, PlantLists.class);
            startActivity(intent);
            return true;
        }

        // Items not matched above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**************************************
     * onBackPressed
     *
     * This method is called whenever the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // Returns the extra result=terminate with RESULT_OK to the activity that started this one
        // for a result.
        Intent intent= new Intent();
        intent.putExtra("result", "terminate");
        setResult(RESULT_OK, intent);
        // The result has to be set before finish, because it is sent back when the activity
        // finishes.
        finish();
        super.onBackPressed();
    }

    /**************************************
     * onResume
     *
     * This method is called when the activity (re)starts the activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("iii", "SearchMenu onResume");

        final TextView textView = findViewById(R.id.text1);

        // The shared selections are read from MyApplication on every resume, so a change stored
        // there while this screen was hidden is picked up here.
        elevValue =  ((MyApplication) this.getApplication()).getElevValue();
        String locString =  ((MyApplication) this.getApplication()).getLocValue();
        double lat;
        lat =  ((MyApplication) this.getApplication()).getSelectedLAT();
        double lon;
        lon =  ((MyApplication) this.getApplication()).getSelectedLON();
        // weekValue must be set before setVectorE below, which passes it on to setVectorV.
        weekValue =  ((MyApplication) this.getApplication()).getWeekValue();
        boolean localMETRIC;
        localMETRIC =  ((MyApplication) this.getApplication()).getMETRIC();

        // Both vectors are reloaded on every resume, even when they have not changed; setVectorE
        // also reloads the week vector.
        setVectorE(elevValue);
        setVectorL(locString);

        // The ampersand is written as &amp; because the text goes through Html.fromHtml.
        String tm = "Time &amp; Place: ";
        String [] ElevText;

        if (localMETRIC) {
            ElevText = tElevArrayM;
        } else {
            ElevText = tElevArray;
        }

        // A latitude of exactly 0.0 is taken to mean that no point is selected, so the home
        // location from info.txt is shown instead of coordinates.
        if( lat == 0.0 ) {
            tm += homeLocation;
        }
        else {
            // Locale.ENGLISH keeps a dot as the decimal separator; for example, lat 34.5 and lon
            // -106.25 give 34.50, -106.25.
            tm += String.format(Locale.ENGLISH,"%5.2f, %5.2f", lat, lon);
        }

        if( elevValue >= 0 ) {
            // For example, elevValue 0 adds Elevation: 0 to 65 feet, or 0 to 20 meters in metric
            // mode.
            tm += ", " + ElevText[elevValue+1];
        }

        if( weekValue >= 0 ) {
            // For example, weekValue 4 adds February, 1st week.
            tm += ", " + tMonArray[weekValue+1];
        }
        TextView location = findViewById(R.id.location);
        location.setText(Html.fromHtml(tm));

        // Recounts with the reloaded location, elevation and week vectors and the click selections
        // still held in the fields.
        String matchString = findMatchingPlants();

        //
        // do the counting twist here
        // Set some temp values so select statement below can automatically count down
        //
        int plantCount = Integer.parseInt(matchString);

        // Same countdown as in itemClicked. When nothing has changed, as on the first resume after
        // onCreate, every intermediate count equals the final one; for example, plants 50 and
        // plantCount 50 give 50 each time.
        int half5 = (plants + plantCount * 4) / 5;
        int half4 = (plants * 2 + plantCount * 3) / 5;
        int half3 = (plants * 3 + plantCount * 2) / 5;
        int half2 = (plants * 4 + plantCount) / 5;

        String half5_txt = "Show "+ half5 + " Plants";
        String half4_txt = "Show "+ half4 + " Plants";
        String half3_txt = "Show "+ half3 + " Plants";
        String half2_txt = "Show "+ half2 + " Plants";


        switch (matchString) {

            case "0":
                numberOfPlants = "No plants selected";
                findViewById(R.id.show).setVisibility(View.INVISIBLE);
                break;

            case "1":
                numberOfPlants = "Show One Plant";
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                break;

            default:
                numberOfPlants = "Show " + matchString + " Plants";
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                break;
        }

        // Updated after the intermediate counts, which need the previous total.
        plants = Integer.parseInt(matchString);

        // Each resume queues five posts; the last one shows numberOfPlants as it stands 500 ms
        // later.
        final Handler handler = new Handler();
        // The count down display option

        handler.postDelayed(() -> textView.setText(half2_txt), 100);
        handler.postDelayed(() -> textView.setText(half3_txt), 200);
        handler.postDelayed(() -> textView.setText(half4_txt), 300);
        handler.postDelayed(() -> textView.setText(half5_txt), 400);
        handler.postDelayed(() -> textView.setText(numberOfPlants), 500);
    }

    /**************************************
     * onPause
     *
     * Logs the lifecycle event to assist with debugging the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("iii", "SearchMenu onPause");
    }

    /**************************************
     * onStart
     *
     * Logs the lifecycle event to assist with debugging the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("iii", "SearchMenu onStart");
    }

    /**************************************
     * onStop
     *
     * Logs the lifecycle event to assist with debugging the activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("iii", "SearchMenu onStop");
    }

    /**************************************
     * onDestroy
     *
     * Logs the lifecycle event to assist with debugging the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("iii", "SearchMenu onDestroy");
    }
}
