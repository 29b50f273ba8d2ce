/*
 * Builds five HTML pages for one plant from bundled asset files and shows them, one at a time, in
 * a single WebView behind five tab buttons. onCreate takes the plant's scientific name, the week
 * and elevation indexes, the GPS and selected coordinates, the unit flag and a location code from
 * the shared application object. It then walks the plant's data file in a fixed line order and
 * fills the info, map, description, links and photos pages as it goes, reading map/map.txt
 * alongside it for map headers. Each finished page is joined into a string field, and the tab
 * handlers only swap which string the WebView loads and which button is marked selected.
 */
package com.eldelix.newmexicowildflowers;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Activity whose WebView (webView2) shows one of five prebuilt pages. The pages are built once in
 * onCreate and never rebuilt by the tab handlers.
 */
public class DisplayWebpage2 extends Activity {
    /**
     * Shared WebView reference, looked up again by every tab handler before it loads a page. It
     * stays null if onCreate returns early at the package-context step.
     */
    WebView browser;
    /**
     * HTML for the Photos tab. All five *_contents strings keep the literal "None" only if
     * onCreate returns before the join near its end; otherwise they hold joined page text,
     * possibly empty.
     */
    private String phot_contents = "None";
    /**
     * Info tab page: image credits, names, traits, native status map, habitat bars and extra
     * images.
     */
    private String info_contents = "None";
    /**
     * Map tab page: distribution maps followed by the time-of-year and elevation plot, which is
     * added even when no map header is drawn.
     */
    private String maps_contents = "None";
    /**
     * Description tab page, built from the description block of the data file plus any glossary
     * files it names.
     */
    private String description_contents = "None";
    /**
     * Links tab page, holding the description links and photo-page links read after the LINK
     * marker.
     */
    private String links_contents = "None";

    // Representative elevation for each elevation range index
    int ElevAvg[] ={33, 160, 375, 625, 875, 1250, 1750, 2250, 2750, 3500,
            4500, 5500, 6500, 7500, 8500, 9500, 10500, 11500};

    /**
     * Reads state from the application object, builds every page in one pass over the plant's data
     * file, then picks the starting tab. The data file is positional: twenty-four fixed lines,
     * then one dot block per drawn map, then the description block up to a LINK line, two link
     * lines and an optional PHOTOS section. Any read added or removed here shifts every later
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        setContentView(R.layout.activity_display_webpage2);
        AssetManager am;

        // Selection state shared through MyApplication. The Double coordinates are unboxed in the
        // map arithmetic below, so they must be non-null once a map header with plot set 2 or
        // higher is read.
        String theSciName = ((MyApplication) this.getApplication()).gettheSName();
        int WeekValue = ((MyApplication) this.getApplication()).getWeekValue();
        int ElevValue = ((MyApplication) this.getApplication()).getElevValue();
        Double GPSLAT = ((MyApplication) this.getApplication()).getGPSLAT();
        Double GPSLON = ((MyApplication) this.getApplication()).getGPSLON();
        Double SelectedLAT = ((MyApplication) this.getApplication()).getSelectedLAT();
        Double SelectedLON = ((MyApplication) this.getApplication()).getSelectedLON();
        Log.d("iiiweb","58 WebView Selected,GPS "+SelectedLAT+", "+GPSLAT);
        boolean METRIC = ((MyApplication) this.getApplication()).getMETRIC();

        // The scientific name is the activity title and, after hybrid-marker and underscore
        // rewriting, the base of every asset file name used below.
        this.setTitle(theSciName);

        // These flags decide which tab buttons stay visible and which page opens first. HasInfo is
        // set once the data file opens, HasPhotos by a PHOTOS line or a credit image, and
        // HasGlossary by DESC1 or a sixth plain description line.
        int HasInfo = 0;
        int HasPhotos = 0;
        int HasGlossary = 0;
        // One list of lines per page. Each list is joined with newlines at the end, so list order
        // is document order.
        ArrayList<String> HTML = new ArrayList<String>();
        ArrayList<String> description = new ArrayList<String>();
        ArrayList<String> photos = new ArrayList<String>();
        ArrayList<String> maps = new ArrayList<String>();
        ArrayList<String> LinksDiv = new ArrayList<String>();
        HTML.add("<!DOCTYPE html>");
        HTML.add("<html><head>");
        HTML.add("<meta charset=\"utf-8\"/>");
        HTML.add("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>");
        HTML.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/mystyle3.css\">");
        HTML.add("</head><body>");
        // This div stays open until the footer at the end of onCreate, which is appended even when
        // reading the data file fails.
        HTML.add("<div style=\"background-color:#fff; margin: 0 auto;\">");

        Context packageContext = null;


        // The asset manager comes from a context created for this app's own package. If that
        // fails, onCreate returns before any page is built or loaded, leaving the fields at
        // "None".
        try {
            packageContext =
                    createPackageContext("com.eldelix.newmexicowildflowers", 0);
        } catch (Exception e) {
            Log.d("thing","Failed at createPackageContext");
            return;
        }
        am = packageContext.getAssets();


        // Main thumbnail path: " x " becomes " X" and spaces become underscores, so "A x b c"
        // gives thumbs/img/A_Xb_c.jpg. It is added before the data file opens, so it appears even
        // when that file is absent.
        HTML.add("<img class=\"i1\"  src=\"./thumbs/img/" + theSciName.replace(" x ", " X").replace(" ", "_") + ".jpg\">");
        try {
            // The data file name keeps a space after the marker: "A x b c" gives data/A_X_b_c.txt.
            // A missing file throws IOException to the outer catch, leaving HasInfo at 0 and the
            // info page as head, thumbnail and footer.
            InputStream is = am.open("data/" + theSciName.replace(" x ", " X ").replace(" ", "_") + ".txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            // HasInfo is set as soon as the file opens, before any line is read, so a later read
            // error still counts the info page as present.
            HasInfo = 1;
            try {
                // Ten fixed header lines are read in order before anything is written, because the
                // four credit lines are needed here and again for the photos page and the extra
                // info images much later.
                String mLine = reader.readLine();   // common names
                String taxa = reader.readLine();    // scientific name
                String syno = reader.readLine();    // text shown after the scientific name
                String synoList = reader.readLine(); // list of scientific names
                String fami = reader.readLine();    // family name
                String familySciName = reader.readLine();   // scientific family name
                String imgcred = reader.readLine();   // main image credit
                String flrcred = reader.readLine(); // flower image credit
                String lvscred = reader.readLine(); // leaves image credit
                String sdscred = reader.readLine(); // seeds image credit
                // Credit lines are "author|license|note". Only the author is required. License and
                // note print only when longer than one character, so a single placeholder
                // character suppresses them.
                String[] split_values = imgcred.split("\\|");

                HTML.add("<br>Image Author: " + split_values[0]);
                if (split_values.length > 1 && split_values[1].length() > 1) {
                    HTML.add("<br>License: " + split_values[1]);
                }
                if (split_values.length > 2 && split_values[2].length() > 1) {
                    HTML.add("<br>" + split_values[2]);
                }
                HTML.add("<br><br>");

                // Common names are comma separated. The heading is plural only with two or more
                // entries, and each name is trimmed and bolded on its own line.
                String[] low_names = mLine.split(",");
                HTML.add("<span style=\"font-size: larger;\">");
                if (low_names.length > 1) HTML.add("Common Names --<br>");
                else HTML.add("Common Name --<br>");
                for (String low_name : low_names) {
                    HTML.add("&nbsp;<b>" + low_name.trim() + "</b><br>");
                }
                // The synonym text is printed plain after the bold italic scientific name, on the
                // same line.
                HTML.add("<br>Scientific Name --<br>&nbsp;<b><i>" + taxa + "</i> &nbsp; </b> &nbsp;" + syno + "<br>");
                HTML.add("</span>");

                // The scientific-name list is skipped when one character or shorter after
                // trimming. Otherwise names repeated back to back print once, and " X" is spread
                // to " x " with doubled spaces collapsed, so "Genus Xhyb" shows as "Genus x hyb".
                synoList = synoList.trim();
                if (synoList.length() > 1) {
                    low_names = synoList.split(",");
                    HTML.add("<br>List of Scientific Names --<br>");
                    String prev = "";
                    for (String low_name : low_names) {
                        String cur = low_name.replace(" X", " x ").trim().replace("  ", " ");
                        if (!prev.equals(cur)) {
                            HTML.add("&nbsp;");
                            // A leading '-' prints "but not " and only the first dash is removed.
                            // The stripped name becomes prev, so an immediately following plain
                            // copy of it is not printed again.
                            if (cur.charAt(0) == '-') {
                                HTML.add("but not ");
                                cur = cur.replaceFirst("-", "");
                            }
                            HTML.add("<i>" + cur + "</i><br>");
                            prev = cur;
                        }
                    }
                }
                // Removing and then appending " Family" keeps it from doubling: "Aster" and "Aster
                // Family" both become "Aster Family". An empty line stays empty, so only the
                // parenthesised scientific family shows.
                fami = fami.trim();
                if (fami.length() != 0) {
                    fami = (fami.replace(" Family", "") + " Family");
                }
                HTML.add("<br>" + fami + " (" + familySciName + ")" + "<br><br>");

                // Eleventh line, "usdaCode,itisNumber". The -1 limit keeps empty trailing fields,
                // so "ABC," yields two entries and the ITIS row is skipped. The line needs at
                // least one comma for values[1] to exist.
                mLine = reader.readLine();
                String[] values = mLine.split(",", -1);
                if (!values[0].equals("")) HTML.add("USDA Plant Code: " + values[0] + "<br>");
                if (!values[1].equals("")) HTML.add("ITIS Plant Number: " + values[1] + "<br>");

                // Twelfth line: the first character is a showiness digit and the second is a
                // native flag, 'n' for native and 'x' for not native. Any other second character
                // adds nothing.
                String showyNative = reader.readLine().trim();
                int nShowyNative=showyNative.length();
                if (nShowyNative > 1) {
                    char nativeFlag = showyNative.charAt(1);
                    if (nativeFlag == 'n') {
                        HTML.add("<br><font color='green'>Native</font><br>");
                    }
                    if (nativeFlag == 'x') {
                        HTML.add("<br><font color='brown'>Not Native</font><br>");
                    }
                }
                // Showiness maps digit r to (r+2)*100/11 percent: 9 gives 100%, 5 gives 63.6,
                // rounded to 64%, and 0 gives 18%. A non-digit first character throws
                // NumberFormatException, which is swallowed so the row is omitted.
                if(nShowyNative >0) {
                    try {
                        int rating = Integer.parseInt(String.valueOf(showyNative.charAt(0)));
                        double rcalc = ((rating + 2) * (double) 100) / 11;
                        HTML.add("Flower showiness: " + Math.round(rcalc) + "%<br>");
                    }catch(NumberFormatException e) {
                    }
                }

                int i;
                // Non-flowering categories turn this off
                boolean Flowering = true;
                // Nine lines in fixed order: the category letters, then one digit string each for
                // flower form, petal colour, conifer, grass, moss, fern, lichen and seaweed
                // subtypes. A subtype string is consulted only when its category letter appears.
                String plantCategory = reader.readLine(); // Plant category
                String flowerTypes = reader.readLine();   // Flowers
                String petalColors = reader.readLine();         // Petal colors
                String coniferTypes = reader.readLine();  // Conifer tree type
                String grassTypes = reader.readLine();    // Grasses
                String mossTypes = reader.readLine();     // Moss
                String fernTypes = reader.readLine();     // Fern
                String lichenTypes = reader.readLine();   // Lichen
                String seaweedTypes = reader.readLine();  // Seaweed

                ArrayList<String> Categories = new ArrayList<String>();
                // Each letter adds one or more labels. The letters C, D, F, G, L and M expand to
                // every nonzero position of their subtype string and also clear Flowering, which
                // drops the flower-form row. "WC" with conifer string "010" gives "Wildflower,
                // Conifer tree with single needles".
                for (char c : plantCategory.toCharArray()) {
                    switch (c) {
                        case 'W':
                            Categories.add("Wildflower");
                            break;
                        case 'A':
                            Categories.add("Aquatic Plant");
                            break;
                        case 'B':
                            Categories.add("Broadleaf Tree");
                            break;
                        case 'C':
                            // The position in the subtype string picks the label, not the digit
                            // value. Any nonzero digit counts, and positions past the known ones
                            // add an "Unknown ... type" label.
                            for (i = 0; i < coniferTypes.length(); i++) {
                                if (coniferTypes.charAt(i) != '0') {
                                    switch (i) {
                                        case 0:
                                            Categories.add("Conifer tree with scales");
                                            break;
                                        case 1:
                                            Categories.add("Conifer tree with single needles");
                                            break;
                                        case 2:
                                            Categories.add("Conifer tree with bunched needles");
                                            break;
                                        default:
                                            Categories.add("Unknown conifer type");
                                    }
                                }
                            }
                            // Clearing Flowering affects the whole plant, even if W also appears
                            // in the category line.
                            Flowering = false;
                            break;
                        case 'D':
                            for (i = 0; i < seaweedTypes.length(); i++) {
                                if (seaweedTypes.charAt(i) != '0') {
                                    switch (i) {
                                        case 0:
                                            Categories.add("Green algae (Seaweed)");
                                            break;
                                        case 1:
                                            Categories.add("Brown algae (Seaweed)");
                                            break;
                                        case 2:
                                            Categories.add("Red algae (Seaweed)");
                                            break;
                                        default:
                                            Categories.add("Unknown seaweed type");
                                    }
                                }
                            }
                            Flowering = false;
                            break;
                        case 'F':
                            for (i = 0; i < fernTypes.length(); i++) {
                                if (fernTypes.charAt(i) != '0') {
                                    switch (i) {
                                        case 0:
                                            Categories.add("Regular Fern");
                                            break;
                                        case 1:
                                            Categories.add("Horsetail Fern");
                                            break;
                                        case 2:
                                            Categories.add("Quillwort Fern");
                                            break;
                                        case 3:
                                            Categories.add("Clubmoss (Fern)");
                                            break;
                                        case 4:
                                            Categories.add("Cloverfern");
                                            break;
                                        default:
                                            Categories.add("Unknown fern type");
                                    }
                                }
                            }
                            Flowering = false;
                            break;
                        case 'G':
                            for (i = 0; i < grassTypes.length(); i++) {
                                if (grassTypes.charAt(i) != '0') {
                                    switch (i) {
                                        case 0:
                                            Categories.add("Regular Grass");
                                            break;
                                        case 1:
                                            Categories.add("Sedge (Grass)");
                                            break;
                                        case 2:
                                            Categories.add("Rush (Grass)");
                                            break;
                                        case 3:
                                            Categories.add("Cattail/Bur-reed (Grass)");
                                            break;
                                        case 4:
                                            Categories.add("Bamboo (Grass)");
                                            break;
                                        default:
                                            Categories.add("Unknown grass type");
                                    }
                                }
                            }
                            Flowering = false;
                            break;
                        case 'L':
                            for (i = 0; i < lichenTypes.length(); i++) {
                                if (lichenTypes.charAt(i) != '0') {
                                    switch (i) {
                                        case 0:
                                            Categories.add("Dust like Lichen");
                                            break;
                                        case 1:
                                            Categories.add("Crust like Lichen");
                                            break;
                                        case 2:
                                            Categories.add("Scale like Lichen");
                                            break;
                                        case 3:
                                            Categories.add("Leaf like Lichen");
                                            break;
                                        case 4:
                                            Categories.add("Club like Lichen");
                                            break;
                                        case 5:
                                            Categories.add("Shrub like Lichen");
                                            break;
                                        case 6:
                                            Categories.add("Hair like Lichen");
                                            break;
                                        default:
                                            Categories.add("Unknown lichen type");
                                    }
                                }
                            }
                            Flowering = false;
                            break;
                        case 'M':
                            for (i = 0; i < mossTypes.length(); i++) {
                                if (mossTypes.charAt(i) != '0') {
                                    switch (i) {
                                        case 0:
                                            Categories.add("Peatmoss");
                                            break;
                                        case 1:
                                            Categories.add("True moss");
                                            break;
                                        case 2:
                                            Categories.add("Liverwort (Moss)");
                                            break;
                                        case 3:
                                            Categories.add("Clubmoss (Moss)");
                                            break;
                                        default:
                                            Categories.add("Unknown moss type");
                                    }
                                }
                            }
                            Flowering = false;
                            break;
                        case 'S':
                            Categories.add("Shrub");
                            break;
                        case 'V':
                            Categories.add("Woody Vine");
                            break;
                        case 'X':
                            Categories.add("Cactus");
                            break;
                        default:
                            // Unlisted letters are shown with the letter itself rather than
                            // dropped.
                            Categories.add("Unknown plant category:" + c);
                            break;
                    }
                }
                // The list is cleared so it can be reused for flower forms and later for leaves.
                HTML.add("Plant Category: " + TextUtils.join(", ", Categories) + "<br>");
                Categories.clear();

                // Flower-form string with one digit per form, positions 0 to 17.
                // "00000100000000100" gives "Five petals, Spike of flowers". The row is skipped
                // when no position is nonzero.
                if (Flowering) {
                    for (i = 0; i < flowerTypes.length(); i++) {
                        if (flowerTypes.charAt(i) != '0') {
                            switch (i) {
                                case 0:
                                    Categories.add("No petals");
                                    break;
                                case 1:
                                    Categories.add("One petal");
                                    break;
                                case 2:
                                    Categories.add("Two petals");
                                    break;
                                case 3:
                                    Categories.add("Three petals");
                                    break;
                                case 4:
                                    Categories.add("Four petals");
                                    break;
                                case 5:
                                    Categories.add("Five petals");
                                    break;
                                case 6:
                                    Categories.add("Six petals");
                                    break;
                                case 7:
                                    Categories.add("Many petals");
                                    break;
                                case 8:
                                    Categories.add("Pea shaped flower");
                                    break;
                                case 9:
                                    Categories.add("Irregularly shaped flower");
                                    break;
                                case 10:
                                    Categories.add("Bell shaped flower");
                                    break;
                                case 11:
                                    Categories.add("Tublar shaped flower");
                                    break;
                                case 12:
                                    Categories.add("Flat clusters of flowers");
                                    break;
                                case 13:
                                    Categories.add("Round clusters of flowers");
                                    break;
                                case 14:
                                    Categories.add("Spike of flowers");
                                    break;
                                case 15:
                                    Categories.add("Stalked flowers in a column");
                                    break;
                                case 16:
                                    Categories.add("Branching cluster of flowers");
                                    break;
                                case 17:
                                    Categories.add("Flowers in whorls");
                                    break;
                                default:
                                    Categories.add("Snark Bug");
                                    break;
                            }
                        }
                    }
                    if (Categories.size() > 0) {
                        HTML.add("Flowers: " + TextUtils.join(", ", Categories) + " <br>");
                    }
                }

                // A colour string of all zeros in nine or ten digits suppresses the row. Any other
                // string, including an all-zero string of another length, prints the label.
                if (petalColors.equals("000000000") || petalColors.equals("0000000000")){}
                else{
                    HTML.add("Petal colors: ");
                    // One spot per nonzero digit, with the colour picked by position 0 to 8. Digit
                    // 9 doubles the spot width to 50px, other nonzero digits give 25px, and
                    // positions past 8 keep the default white. "900010000" gives a wide yellow
                    // spot and a normal blue one.
                    for (i = 0; i < petalColors.length(); i++) {
                        String csub = petalColors.substring(i, i + 1);
                        String sz = "25px";
                        String c = "white";
                        if(csub.equals("9"))sz = "50px";
                        if (!csub.equals("0")) {
                            switch (i) {
                                case 0:
                                    c = "yellow";
                                    break;
                                case 1:
                                    c = "white";
                                    break;
                                case 2:
                                    c = "pink";
                                    break;
                                case 3:
                                    c = "violet";
                                    break;
                                case 4:
                                    c = "blue";
                                    break;
                                case 5:
                                    c = "red";
                                    break;
                                case 6:
                                    c = "orange";
                                    break;
                                case 7:
                                    c = "brown";
                                    break;
                                case 8:
                                    c = "green";
                                    break;
                            }
                            // Spot images resolve to <colour>Spot.png in the asset root through
                            // the page's base URL.
                            HTML.add("<img src=\"./" + c + "Spot.png\" width=" + sz + " height=\"20px\">");
                        }
                    }
                    HTML.add("<br>");
                }

                // Three more fixed lines: leaf arrangement digits, flower size and petal count.
                // Reading them here leaves the reader at the first map dot block used below.
                String leafTypes = reader.readLine(); // leaf arrangement
                mLine = reader.readLine(); // flower size
                String fpetal = reader.readLine();  // petals
                // Size is in inches, either "n" or "min/max", and metric multiplies by 2.54, so
                // "1/3" shows 2.5 to 7.6 cm. The wording changes to needle length when the
                // scientific family is Pinaceae.
                if (!mLine.equals("")) {
                    String words = "The flower size";
                    if(familySciName.equals("Pinaceae")) {
                        words = "The needle length";
                    }
                   String[] values2 = mLine.split("/");
                    if (values2.length == 1) {
                        double flsize = Double.parseDouble(values2[0]);
                        if (METRIC) {
                            flsize = flsize * 2.54;
                            HTML.add(words+" is about " + String.format(Locale.ENGLISH, "%.1f", flsize) + " cm<br>");
                        } else {
                            // Only the exact text "1" gets the singular "about 1 inch". A value
                            // such as "1.0" prints "1.0 inches".
                            if (values2[0].equals("1")) HTML.add(words+" is about 1 inch<br>");
                            else HTML.add(words+" is about " + String.format(Locale.ENGLISH, "%.1f", flsize) + " inches<br>");
                        }
                    } else {
                        double flmin = Double.parseDouble(values2[0]);
                        double flmax = Double.parseDouble(values2[1]);
                        if (METRIC) {
                            flmin = flmin * 2.54;
                            flmax = flmax * 2.54;
                            HTML.add(words+" is " +
                                    String.format(Locale.ENGLISH, "%.1f", flmin) + " to " +
                                    String.format(Locale.ENGLISH, "%.1f", flmax) + " cm<br>");
                        } else HTML.add(words+" is " +
                                String.format(Locale.ENGLISH, "%.1f", flmin) + " to " +
                                String.format(Locale.ENGLISH, "%.1f", flmax) + " inches<br>");
                    }
                }
                // Petal line forms: "/text" prints the text alone, "n" prints a count and "a/b"
                // prints a range. The label depends on family: needles per bunch for Pinaceae, ray
                // petals for Asteraceae, otherwise petals. "4/6" gives "Number of petals:  4 to
                // 6".
                if (!fpetal.equals("")){
                    String[] values2 = fpetal.split("/");
                    if(values2.length == 2 && values2[0].length() == 0) {
                        HTML.add(values2[1] + "<br>");
                    }else{
                        if(familySciName.equals("Pinaceae"))HTML.add("Number of needles per bunch: ");
                        else if(familySciName.equals("Asteraceae"))HTML.add("Number of ray petals: ");
                        else HTML.add("Number of petals: ");
                    if (values2.length == 1) {
                        HTML.add(values2[0] + "<br>");
                    } else {
                        HTML.add(" " + values2[0] + " to " + values2[1] + "<br>");
                    }
                    }
                }

                Categories.clear();
                // Leaf string with positions 0 to 8 mapped to labels in one list. "100001000"
                // gives "Alternate leaves, Simple".
                for (i = 0; i < leafTypes.length(); i++) {
                    if (leafTypes.charAt(i) != '0') {
                        switch (i) {
                            case 0:
                                Categories.add("Alternate leaves");
                                break;
                            case 1:
                                Categories.add("Opposite leaves");
                                break;
                            case 2:
                                Categories.add("Basal leaves");
                                break;
                            case 3:
                                Categories.add("Whorled leaves");
                                break;
                            case 4:
                                Categories.add("No obvious leaves");
                                break;
                            case 5:
                                Categories.add("Simple");
                                break;
                            case 6:
                                Categories.add("Lobed");
                                break;
                            case 7:
                                Categories.add("Compound");
                                break;
                            case 8:
                                Categories.add("Compound palmate");
                                break;
                            default:
                                Categories.add("Snark Bug");
                                break;
                        }
                    }
                }
                if (Categories.size() > 0) {
                    HTML.add("Leaf Arrangement: " + TextUtils.join(", ", Categories) + " <br>");
                }

                // The map page starts here. Each drawn map below appends its own wrapper divs, and
                // the time and elevation plot follows all maps.
                maps.add("<!DOCTYPE html>");
                maps.add("<html><head>");
                maps.add("<meta charset=\"utf-8\"/>");
                maps.add("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=2.0, minimum-scale=0.2'>");
                maps.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
                maps.add("</head>");
                // The location letter is the second character of the app's location value. It
                // stays 'z' when that value is shorter than two characters, and it is compared
                // with each header's fifth character.
                char loc='z';
                String locval = ((MyApplication) this.getApplication()).getLocValue();
                if(locval.length() >= 2){
                    loc = locval.charAt(1);
                }
                try {
                    // map.txt holds consecutive four-line headers. This reader and the plant
                    // reader advance together, one map header to one dot block.
                    InputStream mapIs = am.open("map/map.txt");
                    BufferedReader mapReader = new BufferedReader(new InputStreamReader(mapIs, StandardCharsets.UTF_8));

                    // map.txt holds the map headers, the plant's data file holds the dots for each map
                    for (;;) {
                        // The header name's fourth character is the plot-set digit and its fifth a
                        // location letter. The name is also the image file under map/. Plot set 2
                        // is drawn as a cropped window; 3 and higher are drawn full size.
                        String mapName = mapReader.readLine();
                        char mapNameChar= mapName.charAt(3);
                        int plotset= Integer.valueOf(String.valueOf(mapNameChar));
                        mapNameChar = mapName.charAt(4);
                        boolean NewMexico;
                        // Only a plot-set-3 map whose letter matches the location letter is shown
                        // when neither point falls on it.
                        NewMexico = (mapNameChar == loc) && (plotset == 3);
                        // The next three header lines give the pixel size "w h", then three
                        // longitude coefficients and three latitude coefficients used in the
                        // affine mapping below.
                        String[] readTokens = mapReader.readLine().split(" ");
                        int xmax_pix=Integer.parseInt(readTokens[0].trim());
                        int ymax_pix=Integer.parseInt(readTokens[1].trim());
                        readTokens = mapReader.readLine().split(" ");
                        double mlong0=Double.parseDouble(readTokens[0]);
                        double mlong1=Double.parseDouble(readTokens[1]);
                        double mlong2=Double.parseDouble(readTokens[2]);
                        readTokens = mapReader.readLine().split(" ");
                        double mlati0=Double.parseDouble(readTokens[0]);
                        double mlati1=Double.parseDouble(readTokens[1]);
                        double mlati2=Double.parseDouble(readTokens[2]);
                        // Plot sets below 2 are not drawn
                        if (plotset < 2) continue;

                        // Pixel position is an affine map, x = lon*mlong0 + lat*mlong1 + mlong2
                        // and y = lon*mlati1 + lat*mlati0 + mlati2, rounded. Headers skipped by
                        // the continue above never reach this point and consume no dot block from
                        // the plant file.
                        int x_gps = (int) Math.round(GPSLON * mlong0 + GPSLAT * mlong1 + mlong2);
                        int y_gps = (int) Math.round(GPSLON * mlati1 + GPSLAT * mlati0 + mlati2);
                        // Mercator latitude when the longitude row has no latitude term
                        double mylati_plot = Math.log(Math.tan((GPSLAT / 180.0 * Math.PI) / 2.0 + Math.PI / 4.0));
                        // Example: latitude 35 degrees gives ln(tan(62.5 degrees)) = ln(1.921),
                        // about 0.653, which is then scaled by mlati0 and offset by the longitude
                        // term.
                        if (mlong1 == 0) {
                            y_gps = (int) Math.round(mylati_plot * mlati0 + GPSLON * mlati1 + mlati2);
                        }
                        // check if inside of map:
                        boolean bInRange = x_gps >= 0 && x_gps < xmax_pix && y_gps >= 0 && y_gps < ymax_pix;
                        // The crop centre starts at -1 (off map), takes the GPS point when that is
                        // on the map, and is overridden by the selected point when that is on the
                        // map too.
                        int x_press_rel = -1;
                        int y_press_rel = -1;
                        if (bInRange) {
                            x_press_rel = x_gps;
                            y_press_rel = y_gps;
                        }
                        // Selected plot location:
                        int x_sel = (int) Math.round(SelectedLON * mlong0 +
                                SelectedLAT * mlong1 + mlong2);
                        // The selected point goes through the same mapping as the GPS point,
                        // including the Mercator replacement when mlong1 is zero.
                        int y_sel = (int) Math.round(SelectedLAT * mlati0 +
                                SelectedLON * mlati1 + mlati2);
                        mylati_plot = Math.log(Math.tan((SelectedLAT / 180.0 * Math.PI) / 2.0 + Math.PI / 4.0));
                        if (mlong1 == 0) {
                            y_sel = (int) Math.round(mylati_plot * mlati0 + SelectedLON * mlati1 + mlati2);
                        }
                        boolean bSelectedInRange = x_sel >= 0 && x_sel < xmax_pix && y_sel >= 0 && y_sel < ymax_pix;
                        if (bSelectedInRange) {
                            x_press_rel = x_sel;
                            y_press_rel = y_sel;
                        }
                        // Map display disabled if no plots in range.
                        boolean bMapOK = bInRange || bSelectedInRange || NewMexico;
                        // The outer wrapper is 20px wider than the map image. When bMapOK is false
                        // nothing is emitted for this map, but its dot block is still read below.
                        if(bMapOK)maps.add("<div style=\"width:" + (xmax_pix+20) + "px; background-color:#fff;\">");

                        if (plotset == 2 && bMapOK){
                            // Crop an 800x600 window around the location
                            y_press_rel -= 300;
                            x_press_rel -= 400;
                            if (y_press_rel < 0) y_press_rel = 0;
                            if (x_press_rel < 0) x_press_rel = 0;
                            int width = 800;
                            int height = 600;
                            // At the right or bottom edge the origin becomes size minus 801 or
                            // 601. On a 1200px-wide map a centre at 1100 gives 399, and the window
                            // ends at column 1198.
                            if (x_press_rel + width >= xmax_pix) x_press_rel = xmax_pix - 801;
                            if (y_press_rel + height >= ymax_pix) y_press_rel = ymax_pix - 601;
                            maps.add("<p>Map Showing Locations Where Plant Was Found<br>");
                            // The outer div clips to 800x600 and the inner one is shifted by the
                            // negative origin, so the image, dots and crosshairs inside it move
                            // together.
                            maps.add("<div class=\"i2\" style=\"position:relative; top:0px; left:0px; height:" +
                                    height +
                                    "px; width:" +
                                    width +
                                    "px; overflow: hidden;\">");
                            maps.add("<div style=\"position: relative; top:" + (-y_press_rel) +
                                    "px; left:" + (-x_press_rel) + "px;\">");
                            maps.add("<img src=\"./map/" + mapName + ".jpg\">");
                        }
                        else {  // Other locations
                            if (bMapOK) {
                                maps.add("<br><p>Map Showing Locations Where Plant Was Found<br>");
                                // Plot sets other than 2 show the whole image at its pixel size,
                                // shifted 9px left.
                                maps.add("<div class=\"i2\" style=\"position:relative; top:0px; left:-9px; height:" +
                                        ymax_pix + "px; width:" + xmax_pix +
                                        "px;\">" +
                                        "<img class=\"i3\" src=\"./map/" + mapName + ".jpg\">");
                            }

                        }
                        // Dot lines come from the plant's data file, not map.txt, so each drawn
                        // header consumes exactly one block, in header order.
                        mLine = reader.readLine();
                        // Plot dot for each plant location
                        boolean inprecise = plotset < 4;
                        String dotTag = "<img src=\"./map/dot0.png\" class=\"i7\" style=\"top:";
                        if(!inprecise) dotTag = "<img src=\"./map/dot6.png\" class=\"i7\" style=\"top:";
                        // A block ends on an empty line or any line containing "end". That line
                        // stays in mLine for the end2 test below.
                        while (mLine.length() > 0 && !mLine.contains("end")) {
                            readTokens = mLine.split(",");
                            // A "-1,n" line switches the image for the dots that follow. Coarse
                            // sets: n=2 dot1, 3 dot2, 4 dot3, 5 or 6 dot4, 7 and up dot5. Precise
                            // sets: n=2 dot7, 3 and up dot8. An n of 1 or less keeps the current
                            // image.
                            if(readTokens[0].equals("-1")){

                                int gpsup = Integer.parseInt(readTokens[1].trim());
                                if(inprecise) {
                                    if(gpsup == 2) dotTag = "<img src=\"./map/dot1.png\" class=\"i7\" style=\"top:";
                                    if(gpsup == 3) dotTag = "<img src=\"./map/dot2.png\" class=\"i7\" style=\"top:";
                                    if(gpsup == 4) dotTag = "<img src=\"./map/dot3.png\" class=\"i7\" style=\"top:";
                                    if(gpsup > 4)  dotTag = "<img src=\"./map/dot4.png\" class=\"i7\" style=\"top:";
                                    if(gpsup > 6)  dotTag = "<img src=\"./map/dot5.png\" class=\"i7\" style=\"top:";
                                } else {
                                    if(gpsup == 2) dotTag = "<img src=\"./map/dot7.png\" class=\"i7\" style=\"top:";
                                    if(gpsup > 2)  dotTag = "<img src=\"./map/dot8.png\" class=\"i7\" style=\"top:";
                                }
                            }else {
                                // Other lines are "left,top" pixel offsets within the map image,
                                // and only the top value is trimmed.
                                String dot = (dotTag + readTokens[1].trim() + "px; left:" +
                                        readTokens[0] + "px;\">");
                                // Dots are read even for hidden maps, so the reader stays aligned
                                // with the next block.
                                if (bMapOK) maps.add(dot);
                            }

                            mLine = reader.readLine();
                        }

                        // Mark GPS location:
                        if(bInRange){
                            if (plotset == 2) {
                                // In plot set 2, 2px lines sit at the exact pixel inside the
                                // shifted layer, so they move with the crop.
                                maps.add("<img src=\"./h7.png\"  " +
                                        "style=\"position:absolute; top:0px; left:" + x_gps +
                                        "px;height:" + ymax_pix + "px;width:2px;\">");
                                maps.add("<img src=\"./h7.png\"  " +
                                        "style=\"position:absolute; left:0px; top:" + y_gps +
                                        "px;width:" + xmax_pix + "px;height:2px;\">");
                            } else{
                                if (bMapOK) {
                                    // Other sets draw 4px lines moved back by one pixel, so a
                                    // point at x=100 gives a line covering 99 to 102.
                                    x_gps = x_gps - 1;
                                    maps.add("<img src=\"./h7.png\"  " +
                                            "style=\"position:absolute; top:0px; left:" + x_gps +
                                            "px;height:" + ymax_pix + "px;width:4px;\">");
                                    y_gps = y_gps - 1;
                                    maps.add("<img src=\"./h7.png\"  " +
                                            "style=\"position:absolute; left:0px; top:" + y_gps +
                                            "px;width:" + xmax_pix + "px;height:4px;\">");
                                }
                            }
                        }

                        // Mark Selected location:
                        if(bSelectedInRange) {
                            // The selected-location crosshair uses h6.png instead of h7.png and is
                            // otherwise drawn the same way as the GPS one.
                            if (plotset == 2) {
                                maps.add("<img src=\"./h6.png\"  " +
                                        "style=\"position:absolute; top:0px; left:" + x_sel +
                                        "px;height:" + ymax_pix + "px;width:2px;\">");
                                maps.add("<img src=\"./h6.png\"  " +
                                        "style=\"position:absolute; left:0px; top:" + y_sel +
                                        "px;width:" + xmax_pix + "px;height:2px;\">");
                            } else {
                                if (bMapOK) {
                                    x_sel = x_sel - 1;
                                    maps.add("<img src=\"./h6.png\"  " +
                                            "style=\"position:absolute; top:0px; left:" + x_sel +
                                            "px;height:" + ymax_pix + "px;width:4px;\">");
                                    y_sel = y_sel - 1;
                                    maps.add("<img src=\"./h6.png\"  " +
                                            "style=\"position:absolute; left:0px; top:" + y_sel +
                                            "px;width:" + xmax_pix + "px;height:4px;\">");
                                }
                            }
                        }
                        // This closes the map div and the outer wrapper. Plot set 2 opened a third
                        // div for the shifted layer, which the next line closes.
                        if (bMapOK)maps.add("</div></div>");
                        if (plotset == 2 && bMapOK) maps.add("</div>");
                        // "end2" means another map follows
                        if (!mLine.contains("end2")) {
                            // Any other terminator ends the loop. Only the map reader is closed
                            // here; the plant reader continues into the description block.
                            mapIs.close();
                            break;
                        }
                    }
                }catch (IOException ex) {
                    // On an I/O error the map page keeps what was already appended, and the time
                    // and elevation plot is still added after it.
                    Log.w("File", "Error map/map.txt " , ex);
                }

                // The caption follows the unit flag. The plot image itself is photos/<asset>.png,
                // with a Metric or English axis overlay 9px in.
                if(METRIC)maps.add("<br><p>Plot showing time of year and elevations (m) where plant was found.<br>");
                else maps.add("<br><p>Plot showing time of year and elevations (ft) where plant was found.<br>");
                // The box has a fixed 421x200 size so the absolutely positioned marker lines below
                // land on the plot image.
                maps.add("<div style=\"position:relative; width:421px; height:200px;\">");

                // Asset names other than the data file join a hybrid marker to the next word. For
                // example, "A x B" becomes "A XB" and then "A_XB".
                String assetName = theSciName.replace(" x ", " X");
                // The plot image uses the marker-joined asset name, so "A x b" reads
                // photos/A_Xb.png.
                maps.add("<img class=\"i2\"  src=\"./photos/" + assetName.replace(" ", "_") + ".png\" " +
                        "style=\"position:absolute;\">");
                if(METRIC)maps.add("<img src=\"./Metric.png\"  style=\"position:absolute; left:9px; top:9px;\">");
                else maps.add("<img src=\"./English.png\"  style=\"position:absolute; left:9px; top:9px;\">");
                // Week marker at x = (w+0.5)*6 + w/4 + 55, with integer w/4 adding a pixel every
                // fourth week. Week 0 gives 58, week 20 gives 123+5+55 = 183, and week 47 gives
                // 351. Out-of-range weeks draw no line.
                if (WeekValue >= 0 && WeekValue < 48) {
                    // draw line at week of interest.
                    int xloc = (int) ((WeekValue + 0.5)*6 + WeekValue/4 + 55);
                    maps.add("<img src=\"./h7.png\" " +
                            "style=\"position:absolute; top:39px; left:" + xloc + "px;height:107px;width:2px;\">");
                }
                // Elevation marker at top = (12000 - ElevAvg[index]) / 111.11 + 38. Index 0 gives
                // 107.7, truncated to 107, so top is 145; index 9 gives 76, so top is 114. A
                // non-negative index must be below the 18 entries of ElevAvg.
                if (ElevValue >= 0) {
                    int yloc = (int) ((12000-ElevAvg[ElevValue])/111.11);
                    maps.add("<img src=\"./h7.png\" " +
                            "style=\"position:absolute; top:" + (yloc + 38) + "px; left:56px;width:300px;height:2px;\">");
                }
                maps.add("</div>");
                maps.add("The vertical plot on the left shows the elevations where the plant was found. ");
                maps.add("The horizontal plot at the bottom shows when the plant was observed. ");
                maps.add("The data in the plot area shows when the plant was observed at different elevations. ");
                maps.add("An orange vertical line indicates the selected time of year. ");
                maps.add("An orange horizontal line indicates the specified elevation. ");
                maps.add("Gray regions indicate when the plant is unlikely to be observed. ");

                // The description block is read until a line starting with LINK or end of file.
                // The markers DESC1, DESC2, DESC3, NATI and HABI are consumed here, and NATI, HABI
                // and DESC3 each take the following line as their value.
                mLine = reader.readLine();
                String habitatCounts="";
                String stnativestatus="";
                int ind=0;
                while (!mLine.startsWith("LINK")) {
                    // DESC1 writes the description page head with fc(id), which hides every layer
                    // and then shows the one named. hide_all itself is written later under DESC3.
                    if (mLine.startsWith("DESC1")) {
                        HasGlossary = 1;
                        description.add("<!DOCTYPE html>");
                        description.add("<html lang='en'><head>");
                        description.add("<meta charset=\"utf-8\"/>");
                        description.add("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>");
                        description.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
                        description.add("<script>");
                        description.add("function fc(x) {hide_all();\n");
                        description.add("document.getElementById(x).style.display = 'block';}\n");
                        description.add("</script>");
                        description.add("</head><body>");
                    } else if (mLine.startsWith("DESC2")) {
                        // DESC2 and DESC3 both place the main thumbnail, using the marker-joined
                        // asset name.
                        description.add("<img class=\"i1\"  src=\"./thumbs/img/" + assetName.replace(" ", "_") + ".jpg\">");
                    } else if (mLine.startsWith("DESC3")) {
                        description.add("<img class=\"i1\"  src=\"./thumbs/img/" + assetName.replace(" ", "_") + ".jpg\">");
                        // The layer list is comma separated. Each name becomes an element id
                        // hidden by hide_all and a glossary/<name>.txt file copied in line by
                        // line. A missing glossary file is logged and skipped, but its id stays in
                        // hide_all.
                        String[] lyr_names = reader.readLine().split(",");
                        description.add("<script>\n");
                        description.add("function hide_all() {\n");
                        for (String lyr_name : lyr_names) {
                            description.add(" document.getElementById('" + lyr_name + "').style.display = 'none';\n");
                        }
                        description.add("} </script>\n");
                        for (String lyr_name : lyr_names) {
                            try {
                                InputStream gis = am.open("glossary/" + lyr_name + ".txt");
                                // Read data from file in assets
                                BufferedReader	r	=	new	BufferedReader(new InputStreamReader(gis, StandardCharsets.UTF_8));
                                String gLine;
                                while	((gLine	=	r.readLine())	!=	null)	{
                                    description.add(gLine);
                                }
                                gis.close();
                            }catch (IOException e) {
                                Log.d("Glossary","Glossary not found for "+lyr_name);
                            }
                        }
                        description.add("</body>\n");
                    } else if (mLine.startsWith("NATI")) {
                        // The line after NATI is the native status string used for the status map
                        // on the info page.
                        stnativestatus = reader.readLine();
                    } else if (mLine.startsWith("HABI")) {
                        // The line after HABI is the habitat count digits used for the bar chart
                        // on the info page.
                        habitatCounts = reader.readLine();
                    } else {
                        // Plain lines are copied as HTML, rewriting "_X_" to "_X" so hybrid image
                        // names match asset naming ("A_X_b" becomes "A_Xb"). The sixth such line
                        // sets HasGlossary, when ind reaches 5.
                        description.add(mLine.replace("_X_","_X"));
                        if(ind>4)HasGlossary=1;
                        ind++;
                    }
                    mLine = reader.readLine();
                    // Reaching end of file leaves mLine null, which skips the links and photos
                    // sections below.
                    if (mLine == null) break;
                }
                description.add("</div>");
                description.add("</body></html>");

                LinksDiv.add("<!DOCTYPE html>");
                LinksDiv.add("<html><head>");
                LinksDiv.add("<meta charset=\"utf-8\"/>");
                LinksDiv.add("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>");
                LinksDiv.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
                LinksDiv.add("</head><body>");
                LinksDiv.add("<div id=\"photo\" class=\"i2\" style=\"line-height: 1.5; width:290px; background-color:#fff; margin: 0 auto;padding-left:5px;\">");
                // Links to descriptions, "|" separated entries.
                if (mLine != null) {
                    mLine = reader.readLine();
                    if (mLine != null && mLine.length() > 2) {
                        LinksDiv.add("<br><div id=\"links\" ><b>Links to Plant Descriptions</b><br>");
                        String[] link_entries = mLine.split("\\|");
                        for (String link_entry : link_entries) {
                            String[] link_parts = link_entry.split("\t");
                            LinksDiv.add("<a href=\"" + link_parts[1] + "\">" + link_parts[0] + "</a>");
                            if (link_parts.length > 2) LinksDiv.add("(" + link_parts[2] + ")");
                            LinksDiv.add("<br>");
                        }
                        LinksDiv.add("</div><br>");
                    }
                }

                // Links to photo pages, "|" separated entries.
                if (mLine != null) {
                    // The second line after LINK uses the same entry format for photo-page links.
                    // A null from the earlier read skips this block and the photos section.
                    mLine = reader.readLine();
                    if (mLine != null && mLine.length() > 2) {
                        LinksDiv.add("<div><b>Links to Plant Photos</b><br>");
                        String[] link_entries = mLine.split("\\|");
                        for (String link_entry : link_entries) {
                            String[] link_parts = link_entry.split("\t");
                            LinksDiv.add("<a href=\"" + link_parts[1] + "\">" + link_parts[0] + "</a>");
                            if (link_parts.length > 2) LinksDiv.add("(" + link_parts[2] + ")");
                            LinksDiv.add("<br>");
                        }
                        LinksDiv.add("</div>");
                    }
                }
                // The closing lines are added even when both link sections are empty, so the Links
                // page always has a complete skeleton.
                LinksDiv.add(" <br></div>");
                LinksDiv.add("</body></html>");

                // The photos page exists only when the next line starts with PHOTOS. Every later
                // line up to end of file is copied into it unchanged.
                if (mLine != null) {
                    String photoLine = reader.readLine();
                    if (photoLine != null && photoLine.startsWith("PHOTOS")) {
                        photos.add("<!DOCTYPE html>");
                        photos.add("<html><head>");
                        photos.add("<meta charset=\"utf-8\"/>");
                        photos.add("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=2.0, minimum-scale=0.2'>");
                        photos.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
                        photos.add("</head>");
                        while ((photoLine = reader.readLine()) != null) {
                            photos.add(photoLine);
                            HasPhotos = 1;
                        }
                        // Each credit longer than five characters adds its image from the img,
                        // flr, lvs or sds folder at 390x320 and sets HasPhotos, even when no
                        // PHOTOS line followed.
                        if (imgcred.length() > 5) {
                            photos.add("<img class=\"i1\"  src=\"./thumbs/img/" + assetName.replace(" ", "_") + ".jpg\" width=\"390\" height=\"320\">");
                            String[] cred_values = imgcred.split("\\|");
                            // A caption is added only when a license longer than one character
                            // exists. Replacing " ," lets an author ending in a space read "Photo
                            // A, B".
                            String caption = "<p class=\"cx\">Photo " + cred_values[0];
                            if (cred_values.length > 1 && cred_values[1].length() > 1) {
                                photos.add((caption + ", " + cred_values[1]).replace(" ,", ",") + "</p>");
                            }
                            HasPhotos = 1;
                        }
                        if (flrcred.length() > 5) {
                            photos.add("<img class=\"i1\"  src=\"./thumbs/flr/" + assetName.replace(" ", "_") + ".jpg\" width=\"390\" height=\"320\">");
                            String[] cred_values = flrcred.split("\\|");
                            String caption = "<p class=\"cx\">Photo " + cred_values[0];
                            if (cred_values.length > 1 && cred_values[1].length() > 1) {
                                photos.add((caption + ", " + cred_values[1]).replace(" ,", ",") + "</p>");
                            }
                            HasPhotos = 1;
                        }
                        if (lvscred.length() > 5) {
                            photos.add("<img class=\"i1\"  src=\"./thumbs/lvs/" + assetName.replace(" ", "_") + ".jpg\" width=\"390\" height=\"320\">");
                            String[] cred_values = lvscred.split("\\|");
                            String caption = "<p class=\"cx\">Photo " + cred_values[0];
                            if (cred_values.length > 1 && cred_values[1].length() > 1) {
                                photos.add((caption + ", " + cred_values[1]).replace(" ,", ",") + "</p>");
                            }
                            HasPhotos = 1;
                        }
                        if (sdscred.length() > 5) {
                            photos.add("<img class=\"i1\"  src=\"./thumbs/sds/" + assetName.replace(" ", "_") + ".jpg\" width=\"390\" height=\"320\">");
                            String[] cred_values = sdscred.split("\\|");
                            String caption = "<p class=\"cx\">Photo " + cred_values[0];
                            if (cred_values.length > 1 && cred_values[1].length() > 1) {
                                photos.add((caption + ", " + cred_values[1]).replace(" ,", ",") + "</p>");
                            }
                            HasPhotos = 1;
                        }
                        photos.add("</body></html>");
                    }
                }
                // The data file is closed before the native and habitat sections, which use only
                // values already held in memory.
                is.close();

                // The native status string has one character per region index. Position k adds
                // nmap/Native/k.png for 'n' or nmap/Invasive/k.png for 'x', stacked over the base
                // map; other characters only advance k. "0n0x" overlays Native/1.png and
                // Invasive/3.png.
                boolean bNative = stnativestatus.indexOf('n') > -1;
                boolean bInvasive = stnativestatus.indexOf('x') > -1;
                if (bNative || bInvasive) {
                    HTML.add("<br>Plant Status Map<br>");
                    HTML.add("<div style=\"position:relative\">");
                    HTML.add("<img src=./nmap/NA2s.png alt=\"native status map\" height=\"122\" width=\"195\" style=\"position:relative\">\n");
                    int MAPHEIGHT = 122;
                    int MAPWIDTH = 195;

                    int k1=0;
                    for (char c : stnativestatus.toCharArray()) {
                        if(c == 'n')
                            HTML.add("<img src=./nmap/Native/" + k1 + ".png alt=\"native status map\" height=\"" + MAPHEIGHT + "\" width=\"" + MAPWIDTH + "\" style=\"position:absolute;" +
                                    "top:" + 0 + ";left:" + 0 + ";\">\n");
                        if(c == 'x')
                            HTML.add("<img src=./nmap/Invasive/" + k1 + ".png alt=\"native status map\" height=\"" + MAPHEIGHT + "\" width=\"" + MAPWIDTH + "\" style=\"position:absolute;" +
                                    "top:" + 0 + ";left:" + 0 + ";\">\n");
                        k1++;
                    }
                    HTML.add("</div>");
                    // Legend: the Native box appears when any 'n' exists and the Not Native box
                    // joins it when any 'x' exists. Not Present is shown once, after Native, or
                    // after Not Native when there is no 'n'.
                    if (bNative) {
                        HTML.add("<img src=./nmap/nativebox.png alt=\"native\"> Native ");
                        HTML.add("&nbsp;<img src=\"./nmap/notpresentbox.png\" alt=\"native\"> Not Present<br>");
                    }
                    if (bInvasive && !bNative) {
                        HTML.add("<img src=./nmap/invasivebox.png alt=\"native\"> Not Native");
                        HTML.add("&nbsp;<img src=\"./nmap/notpresentbox.png\" alt=\"native\"> Not Present<br>");
                    } else if (bInvasive) {
                        HTML.add("<img src=./nmap/invasivebox.png alt=\"native\"> Not Native<br>");
                    }
                }

                if(!habitatCounts.equals("")) {
                    HTML.add("<br><div style=\"position:relative; width: 220px; padding: 1px; border: 1px solid black;\">");
                    // Habitat names follow the fixed order in which the HABI digits are written,
                    // so the digit at position k counts habitatNames[k].
                    mLine="Alpine,Aquatic,Brush,Cliff,Desert,Disturbed,Epiphyte,Forest,Grassland,Meadow,Riparian,Rocky,Salt Marsh,Sand,Wetland";
                    String[] habitatNames = mLine.split(",");
                    // Sort habitats by their count digit, highest first
                    ArrayList<String> sortedCounts = new ArrayList<String>();
                    // One count digit per habitat in the fixed order of habitatNames, at most 15
                    // digits. "digit,name" strings sort correctly only because each count is a
                    // single character. Ties end up in reverse alphabetical order after the
                    // reverse.
                    for (int k1 = 0; k1 < habitatCounts.length(); k1++) {
                        sortedCounts.add(habitatCounts.charAt(k1)+","+habitatNames[k1]);
                    }
                    Collections.sort(sortedCounts);
                    Collections.reverse(sortedCounts);
                    // The top entry's digit decides whether the box gets a heading and bars. With
                    // a top count of 0, only the empty bordered box is added.
                    String[] Hl = sortedCounts.get(0).split(",");
                    if (!Hl[0].equals("0")){
                        HTML.add("<div>");
                        HTML.add("Habitat where plant was found</div><hr>\n");
                        int k1 = 0;
                        String widval = Hl[0];
                        // Rows continue while the count is above "0" and stop after nine rows. A
                        // bar is count*14 pixels with a faded filler of 127 minus that, so a count
                        // of 5 gives 70px plus 57px and a count of 9 gives 126px plus 1px.
                        while (widval.compareTo("0") > 0) {
                            HTML.add("<div>");
                            HTML.add(Hl[1]);
                            HTML.add("<img src=\"./h7.png\"  style=\"float:right;height:14px;opacity:0.1;width:");
                            int barWidth = Integer.parseInt(widval) * 14;
                            HTML.add(127 - barWidth + "px\">");
                            HTML.add("<img src=\"./h7.png\"  style=\"float:right;height:14px;width:");
                            HTML.add(barWidth + "px\">");
                            HTML.add("</div>");
                            k1++;
                            if (k1 > 8) break;
                            Hl = sortedCounts.get(k1).split(",");
                            widval = Hl[0];
                        }
                    }
                    HTML.add("<br></div>");
                }
                // Flower, leaf and seed images follow on the info page, each with the same author,
                // license and note lines as the main image, and each only when its credit is
                // longer than five characters.
                if(flrcred.length() > 5){
                    HTML.add("<img class=\"i1\"  src=\"./thumbs/flr/" + assetName.replace(" ", "_") + ".jpg\">");
                    String[] cred_values = flrcred.split("\\|");
                    HTML.add("<br>Image Author: " + cred_values[0]);
                    if (cred_values.length > 1 && cred_values[1].length() > 1) {
                        HTML.add("<br>License: " + cred_values[1]);
                    }
                    if (cred_values.length > 2 && cred_values[2].length() > 1) {
                        HTML.add("<br>" + cred_values[2]);
                    }
                    HTML.add("<br><br>");

                }
                if(lvscred.length() > 5){
                    HTML.add("<img class=\"i1\"  src=\"./thumbs/lvs/" + assetName.replace(" ", "_") + ".jpg\">");
                    String[] cred_values = lvscred.split("\\|");
                    HTML.add("<br>Image Author: " + cred_values[0]);
                    if (cred_values.length > 1 && cred_values[1].length() > 1) {
                        HTML.add("<br>License: " + cred_values[1]);
                    }
                    if (cred_values.length > 2 && cred_values[2].length() > 1) {
                        HTML.add("<br>" + cred_values[2]);
                    }
                    HTML.add("<br><br>");
                }
                if(sdscred.length() > 5){
                    HTML.add("<img class=\"i1\"  src=\"./thumbs/sds/" + assetName.replace(" ", "_") + ".jpg\">");
                    String[] cred_values = sdscred.split("\\|");
                    HTML.add("<br>Image Author: " + cred_values[0]);
                    if (cred_values.length > 1 && cred_values[1].length() > 1) {
                        HTML.add("<br>License: " + cred_values[1]);
                    }
                    if (cred_values.length > 2 && cred_values[2].length() > 1) {
                        HTML.add("<br>" + cred_values[2]);
                    }
                    HTML.add("<br><br>");
                }
            } catch (IOException ex) {
                Log.d("ExternalStorage", "Error reading data/xx.txt ");
            }
        } catch (IOException e) {
            Log.d("ExternalStorage", "Error reading data/xx.txt ");
        }
        // The footer closes the div opened in the head and is reached on every path except the
        // early return.
        HTML.add("</div><hr>");
        HTML.add("</body></html>");

        // Pages are fixed here. Lists never filled, such as photos without a PHOTOS line, join to
        // an empty string.
        info_contents=TextUtils.join("\n", HTML);
        maps_contents=TextUtils.join("\n", maps);
        phot_contents=TextUtils.join("\n", photos);
        description_contents=TextUtils.join("\n", description);
        links_contents=TextUtils.join("\n", LinksDiv);


        // The Description and Photos buttons are hidden when their pages have no content. Map and
        // Links stay visible unless the data file was missing.
        if (HasGlossary == 0) {
            Button button = findViewById(R.id.Description);
            button.setVisibility(View.GONE);
        }
        if (HasPhotos == 0) {
            Button button = findViewById(R.id.Photos);
            button.setVisibility(View.GONE);
        }
        // The start page is photos when present, otherwise info when the data file opened,
        // otherwise the bundled error page.
        if (HasPhotos != 0) {
            Button button1 = findViewById(R.id.Photos);
            button1.setSelected(true);
            browser = findViewById(R.id.webView2);
            browser.loadDataWithBaseURL("file:///android_asset/", phot_contents,"text/html", "UTF-8", "");
        } else {
            if (HasInfo != 0) {
                Button button1 = findViewById(R.id.Info);
                button1.setSelected(true);
                browser = findViewById(R.id.webView2);
                browser.loadDataWithBaseURL("file:///android_asset/", info_contents, "text/html", "UTF-8", "");
            } else {
                // Without a data file, Info, Map and Links are hidden too; Description and Photos
                // are already gone because their flags stayed 0.
                Button button = findViewById(R.id.Info);
                button.setVisibility(View.GONE);
                button = findViewById(R.id.MapButton);
                button.setVisibility(View.GONE);
                button = findViewById(R.id.Links);
                button.setVisibility(View.GONE);
                browser = findViewById(R.id.webView2);
                browser.loadUrl("file:///android_asset/error404.html");
            }
        }

        // Settings are applied after the first load and hold for later loads on the same WebView.
        // JavaScript is needed for the fc and hide_all functions on the description page.
        WebSettings webSettings = browser.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Each tab handler marks its own button selected, clears the other four, and loads its stored
     * page with the asset base URL, so relative ./ paths resolve inside the app's assets.
     */
    public void photosPressed(View view) {
        Button button = findViewById(R.id.Photos);
        button.setSelected(true);
        button = findViewById(R.id.Info);
        button.setSelected(false);
        button = findViewById(R.id.MapButton);
        button.setSelected(false);
        button = findViewById(R.id.Description);
        button.setSelected(false);
        button = findViewById(R.id.Links);
        button.setSelected(false);
        browser = findViewById(R.id.webView2);
        browser.loadDataWithBaseURL("file:///android_asset/", phot_contents, "text/html", "UTF-8", "");
    }
    /**
     * The map page's viewport allows zoom from 0.2 to 2.0, unlike the info page, which turns off
     * user scaling.
     */
    public void mapPressed(View view) {
        Button button = findViewById(R.id.Photos);
        button.setSelected(false);
        button = findViewById(R.id.Info);
        button.setSelected(false);
        button = findViewById(R.id.MapButton);
        button.setSelected(true);
        button = findViewById(R.id.Description);
        button.setSelected(false);
        button = findViewById(R.id.Links);
        button.setSelected(false);
        browser = findViewById(R.id.webView2);
        browser.loadDataWithBaseURL("file:///android_asset/", maps_contents, "text/html", "UTF-8", "");
    }
    /**
     * The description page calls the fc and hide_all functions it defines, which needs the
     * JavaScript setting made in onCreate.
     */
    public void descriptionPressed(View view) {
        Button button = findViewById(R.id.Photos);
        button.setSelected(false);
        button = findViewById(R.id.Info);
        button.setSelected(false);
        button = findViewById(R.id.MapButton);
        button.setSelected(false);
        button = findViewById(R.id.Description);
        button.setSelected(true);
        button = findViewById(R.id.Links);
        button.setSelected(false);
        browser = findViewById(R.id.webView2);
        browser.loadDataWithBaseURL("file:///android_asset/", description_contents, "text/html", "UTF-8", "");
    }

    /**
     * The links page holds anchors whose targets are the URLs copied from the data file.
     */
    public void linksPressed(View view) {
        Button button = findViewById(R.id.Photos);
        button.setSelected(false);
        button = findViewById(R.id.Info);
        button.setSelected(false);
        button = findViewById(R.id.MapButton);
        button.setSelected(false);
        button = findViewById(R.id.Description);
        button.setSelected(false);
        button = findViewById(R.id.Links);
        button.setSelected(true);
        browser = findViewById(R.id.webView2);
        browser.loadDataWithBaseURL("file:///android_asset/", links_contents, "text/html", "UTF-8", "");
    }

    /**
     * Shows the info page, which was also the starting page when there were no photos.
     */
    public void infoPressed(View view) {
        Button button = findViewById(R.id.Photos);
        button.setSelected(false);
        button = findViewById(R.id.Info);
        button.setSelected(true);
        button = findViewById(R.id.MapButton);
        button.setSelected(false);
        button = findViewById(R.id.Description);
        button.setSelected(false);
        button = findViewById(R.id.Links);
        button.setSelected(false);
        browser = findViewById(R.id.webView2);
        browser.loadDataWithBaseURL("file:///android_asset/", info_contents, "text/html", "UTF-8", "");
    }

}
