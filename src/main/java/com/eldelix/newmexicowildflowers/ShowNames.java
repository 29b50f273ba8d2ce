/*
 * Lists every name from the bundled ssnames.txt asset, scrolled to the name passed in the intent,
 * and lets the user add an accepted name to the current plant log file. onCreate reads the
 * starting name, the log name and the sort order, then loadNames fills the names list that
 * ShowNamesAdapter2 displays. Tapping a row with a positive tally calls get_plant_list to read the
 * log into plantList, adds one observation, calls putLog to rewrite the whole file and closes the
 * activity. Tapping any other row jumps to the name held in its Fname field and reloads the list.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ShowNames extends AppCompatActivity {

    /**
     * Filled in place by loadNames, and the adapter holds this same list object, so it must be
     * cleared and refilled rather than replaced for notifyDataSetChanged to show the new rows.
     */
    ArrayList<Names2> names = new ArrayList<Names2>();
    private ListView listView;
    private ShowNamesAdapter2 ourCBA;
    Context context;
    /**
     * Chooses which field becomes the sort key put in front of every plantList entry; read from
     * the application in onCreate.
     */
    private Boolean sortByScientificName = true;
    private String selectedLog = "";
    private String selectedScientificName = "";
    /**
     * Index of the first asset row whose name sorts at or after selectedScientificName, set by
     * loadNames; it stays -1 if every name sorts before it.
     */
    private Integer selectedScientificNamePosition = 0;
    /**
     * Log rows keyed by a tab-joined line whose first field is a lowercase sort key; the TreeMap
     * keeps them ordered by that key, and the value is always the empty string.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        context = getApplicationContext();

        // get the scientific name
        Intent myIntent = getIntent();
        // The starting name both positions the list and decides the green highlight colors in
        // loadNames.
        selectedScientificName = myIntent.getStringExtra("com.eldelix.newmexicowildflowers.SNAME");
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();
        setTitle("All Accepted Names");

        setContentView(R.layout.activity_show_names);
        Log.d("tag", "Arrived at ShowNames with name of " + selectedScientificName);

        loadNames();

        Log.d("tag", "loadNames with length of " + names.size());

        listView = findViewById(R.id.viewNames);
        // show the top of the list at the selected scientific name
        ourCBA = new ShowNamesAdapter2(this, names);

        listView.setAdapter(ourCBA);
        // Scroll so the selected name is the third visible row: position 10 selects row 8, and a
        // position of -1, 0 or 1 clamps to row 0.
        listView.setSelection(Math.max(selectedScientificNamePosition - 2, 0));
        Log.d("tag", "registered adapter2");

        // respond to a click on the new arrow
        listView.setOnItemClickListener((parent, view, i, id) -> {
            // A positive tally marks a name that can be logged; every other row redirects to the
            // name in its Fname field.
            if (names.get(i).getTally() > 0) {
                // we found species name
                String plant_name = names.get(i).getName();
                String cname = names.get(i).getCname();

                // get the existing list of species
                get_plant_list(selectedLog);

                // The log file was reloaded just before this, so the new entry is merged into what
                // is already saved rather than replacing it; the toast spaces out the hybrid sign,
                // turning 'A ×b' into 'A × b'.
                Toast myMessage = Toast.makeText(getApplicationContext(), "Adding " + plant_name.replace(" \u00D7", " \u00D7 ") + " to " + selectedLog, Toast.LENGTH_LONG);
                myMessage.show();

                // add species name to list
                // get a DateFormat instance showing the short form
                DateFormat fmtDtTm = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                // SHORT date and time resolve only to the minute, so adding the same plant twice
                // within one minute at the same position gives an identical key and the TreeMap
                // keeps a single entry.
                String strDate = fmtDtTm.format(new Date());
                String sort_string;
                // The sort key must match what get_plant_list builds so the whole map stays in one
                // order; a scientific key carries the hybrid sign as an x, e.g. 'Quercus
                // ×pauciloba' becomes 'quercus xpauciloba'.
                if (sortByScientificName)
                    sort_string = plant_name.replace(" \u00D7", " X").toLowerCase();
                else
                    sort_string = cname.toLowerCase();
                double GPS_LAT = ((MyApplication) this.getApplication()).getGPSLAT();
                double GPS_LON = ((MyApplication) this.getApplication()).getGPSLON();
                // A latitude of exactly 0.0 is taken as no position, and the entry then has no
                // location field; Locale.ENGLISH keeps a period as the decimal mark, giving e.g.
                // 35.12345,-106.54321, so the comma only separates latitude from longitude.
                if (GPS_LAT != 0.0) {
                    String GPS = String.format(Locale.ENGLISH, "%5.5f,%5.5f", GPS_LAT, GPS_LON);
                    plantList.put(TextUtils.join("\t", Arrays.asList(sort_string,
                            plant_name.replace(" \u00D7", " X"),
                            cname,
                            strDate,
                            GPS)), "");
                } else {
                    plantList.put(TextUtils.join("\t", Arrays.asList(sort_string,
                            plant_name.replace(" \u00D7", " X"),
                            cname,
                            strDate)), "");
                }
                // putLog rewrites the whole file from plantList, so the earlier get_plant_list
                // call is what keeps the previous observations.
                putLog(selectedLog);
                finish(); // end this activity
            } else {
                // Follow the redirect: the target name becomes the selection, and the list is
                // rebuilt in place and scrolled the same way as in onCreate.
                selectedScientificName = names.get(i).getFname();
                loadNames();
                listView.setSelection(Math.max(selectedScientificNamePosition - 2, 0));
                ourCBA.notifyDataSetChanged();
                listView.setSelection(Math.max(selectedScientificNamePosition - 2, 0));
            }
        });
    }

    // oncreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    /**
     * Rebuilds names from the tab-separated asset, whose fields are name, integer tally and Fname,
     * then an optional common name and status; missing trailing fields become empty strings. While
     * reading it records selectedScientificNamePosition and gives each row a background color.
     */
    public void loadNames() {
        names.clear();

        // get genus of scientific name
        String[] sciName = selectedScientificName.split("\\s+", 2);
        // The genus is the text before the first whitespace, e.g. 'Penstemon barbatus' gives
        // 'Penstemon'; rows with the same genus get the pale green shade.
        String genusName = sciName[0];

        BufferedReader bufferedReader = null;
        String line;
        int i = 0;
        try {
            InputStream inputStream = getApplicationContext().getAssets().open("ssnames.txt");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            line = bufferedReader.readLine();
            // Reset so that the first row at or after the selected name is found again on every
            // reload.
            selectedScientificNamePosition = -1;

            while (line != null) {
                // The -1 limit keeps trailing empty fields, so FieldList.length reflects how many
                // tabs the row has and the optional columns below can be tested by length.
                String[] FieldList = line.split("\t", -1);
                Names2 name2 = new Names2();

                String NameN;
                // String.compareTo orders by character code, so on a name-sorted asset this finds
                // the selected name or the row it would sort before; e.g. selecting 'Abies' stops
                // at 'Abronia' if no 'Abies' row exists.
                NameN = FieldList[0];

                // before this time we have not found the selected name
                if (selectedScientificNamePosition == -1) {
                    // if this is or we are past our name then save position
                    if (NameN.compareTo(selectedScientificName) >= 0)
                        selectedScientificNamePosition = i;
                }

                name2.setName(NameN);

                // tally for this name
                int TallyN = Integer.parseInt(FieldList[1]);
                name2.setTally(TallyN);
                name2.setFname(FieldList[2]);
                if (FieldList.length >= 4)
                    name2.setCname(FieldList[3]);
                else name2.setCname("");

                if (FieldList.length >= 5)
                    name2.setStatus(FieldList[4]);
                else name2.setStatus("");


                // background color
                if (TallyN > 0) {
                    // Among rows with a positive tally, an exact match is light green, the same
                    // genus is pale green and the rest are gray; rows with a tally of zero or
                    // below are yellow.
                    if (NameN.equals(selectedScientificName))
                        name2.setBackground(0xffb3ffb3);         // light green for the selected name
                    else {
                        String[] nn = NameN.split("\\s+", 2);
                        String gn = nn[0];
                        if (genusName.equals(gn))
                            name2.setBackground(0xffd8ffd8);      // pale green for the same genus
                        else
                            name2.setBackground(0xffe5e5e5);      // gray
                    }
                } else
                    name2.setBackground(0xffffffcc);        // yellow

                this.names.add(name2);
                line = bufferedReader.readLine();
                // i counts the rows read so far, so it is the list index of the row just added.
                i += 1;
            }
        } catch (IOException ioe) {
            // A failed read keeps whatever rows were added before the error.
            Log.d("tag", "Failed to open ssnames.tsv");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    Log.d("tag", "Failed to close ssnames.tsv");
                }
            }
        }
    }

    // loadNames

    public void get_plant_list(String logName) {
        // Rebuilds plantList from PlantList-<logName>.tsv in the app's files directory, and a
        // missing file leaves it empty. Each line's scientific name is normalized so that '×', ' X
        // ' and ' x ' all become ' X' joined to the next word, e.g. 'Quercus x pauciloba' becomes
        // 'Quercus Xpauciloba', and the sort key chosen by sortByScientificName is put in front.
        plantList.clear();

        String myfile = "PlantList-" + logName + ".tsv";
        File path = new File("" + context.getFilesDir());
        File file = new File(path, myfile);

        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(file);
                BufferedReader bin = new BufferedReader(new InputStreamReader(fin));
                String strLine = bin.readLine();
                String name;

                while (strLine != null) {
                    String[] FieldList = strLine.split("\t", -1);
                    List<String> theList = new ArrayList<String>(Arrays.asList(FieldList));

                    // unify the species names - use X in place of x
                    name = theList.get(0).replace(" \u00D7", " X");
                    name = name.replace(" X ", " X");
                    name = name.replace(" x ", " X");
                    theList.set(0, name);

                    // don't put in the headings
                    // and the observation must be over 5 characters
                    if (!name.equals("Scientific Name") && (strLine.length() > 5)) {
                        // The header row and lines of five characters or fewer are skipped. A line
                        // with only one field gets an empty common-name key and sorts first.
                        if (this.sortByScientificName)
                            theList.add(0, name.toLowerCase());
                        else
                            theList.add(0, (theList.size() > 1 ? theList.get(1) : "").toLowerCase());
                        String line = TextUtils.join("\t", theList);
                        // Identical lines collapse into one entry.
                        this.plantList.put(line, "");
                    }
                    strLine = bin.readLine();
                }
                bin.close();
            } catch (IOException exception1) {
                exception1.printStackTrace();
            }
        }
    }

    /**
     * Writes the header and every plantList entry, in key order, to PlantList-<logName>.tsv,
     * overwriting the file. Each entry loses its sort key and the name gets its space back after
     * X, so 'Quercus Xpauciloba' is saved as 'Quercus X pauciloba', which get_plant_list joins
     * again on the next read.
     */
    public void putLog(String logName) {
        String Header = TextUtils.join("\t", Arrays.asList("Scientific Name", "Common Name", "Date", "Location", "Elevation", "Comment"));
        Header = Header + "\n";
        String NewList = Header;

        for (String line : this.plantList.keySet()) {
            String[] FieldList = line.split("\t", -1);
            List<String> theList = new ArrayList<String>(Arrays.asList(FieldList));

            // remove the sort name
            theList.remove(0);

            theList.set(0, theList.get(0).replace(" X", " X "));
            line = TextUtils.join("\t", theList);
            NewList = NewList + line + "\n";
        }

        String myfile = "PlantList-" + logName + ".tsv";
        File path = new File("" + context.getFilesDir());
        boolean stat = true;

        // The files directory is created only if it is absent; if mkdir fails, nothing is written.
        if (!path.exists()) {
            stat = path.mkdir();
        }

        if (stat) {
            File file = new File(path.getAbsolutePath(), myfile);
            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);

                fOut.write(NewList.getBytes());
                fOut.close(); // do not forget to close the stream

            } catch (IOException ioe) {
                ioe.printStackTrace();
                // A write error is reported only by this toast; the click handler still finishes
                // the activity afterwards.
                Toast.makeText(context, "Could not save to " + logName, Toast.LENGTH_LONG).show();
            }
        }
    }


}
