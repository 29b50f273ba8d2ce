/*
 * Opens DisplayWebpage2 for a named species after setting the application's location and species
 * name, then checks the HTML that each tab loads into the WebView. Pages are read from
 * Robolectric's shadow WebView as the data of the last loadDataWithBaseURL call. press also checks
 * that exactly the clicked tab is selected, and assertOrder checks that the given fragments appear
 * in sequence. Tests cover which tabs each plant category shows, inch and centimetre wording, the
 * map crosshair for a chosen place, asset files named by the pages, and the error page for a name
 * with no data file. Application settings made within a test carry into every page it opens
 * afterwards.
 */
package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The species page DisplayWebpage2, reached as ThumbScroller and ViewPlantLists reach it. */
@RunWith(RobolectricTestRunner.class)
public class SpeciesPageTest {

    /**
     * The five tab buttons; press expects exactly one of them to be selected after a click.
     */
    private static final int[] TABS = {R.id.Photos, R.id.Info, R.id.MapButton, R.id.Description, R.id.Links};

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the page as the lists do; the location starts at "la" as SearchMenu sets it. */
    private static DisplayWebpage2 open(String name) {
        // Both values are set before the activity is built, so they are already in place when
        // setup runs.
        app().setLocValue("la");
        app().settheSName(name);
        return Robolectric.buildActivity(DisplayWebpage2.class).setup().get();
    }

    private static String shown(DisplayWebpage2 a) {
        // Only the most recent load is visible, so each tab's page has to be read straight after
        // its click.
        return shadowOf((WebView) a.findViewById(R.id.webView2)).getLastLoadDataWithBaseURL().data;
    }

    private static String press(DisplayWebpage2 a, int id) {
        assertTrue(a.findViewById(id).performClick());
        // Every tab's selected state must equal whether it is the clicked tab, so a stale
        // selection fails here.
        for (int tab : TABS) assertEquals(tab == id, a.findViewById(tab).isSelected());
        return shown(a);
    }

    /** Every "./" image and the map image a page names is in the assets. */
    private static void assertImagesExist(String html) throws IOException {
        // Captures each path following src="./ or src=./ up to a quote, space or '>'. Opening a
        // missing asset throws an IOException, which fails the test.
        Matcher m = Pattern.compile("src=\"?\\./([^\" >]+)").matcher(html);
        while (m.find()) app().getAssets().open(m.group(1)).close();
    }

    private static void assertOrder(String html, String... parts) {
        // Each part is searched for from one past the previous match, so parts must appear in the
        // given order; with at at 10 the next part must start at 11 or later, and a part that is
        // not found gives -1 and fails.
        int at = -1;
        for (String p : parts) {
            int next = html.indexOf(p, at + 1);
            assertTrue(p + " after position " + at, next > at);
            at = next;
        }
    }

    @Test
    public void butterflyMilkweedOpensOnPhotosAndEachTabLoadsItsPage() throws IOException {
        DisplayWebpage2 a = open("Asclepias tuberosa");
        assertEquals("Asclepias tuberosa", a.getTitle().toString());
        // A flowering plant shows all five tabs and opens on Photos.
        for (int tab : TABS) assertEquals(View.VISIBLE, a.findViewById(tab).getVisibility());
        assertTrue(a.findViewById(R.id.Photos).isSelected());
        String photos = shown(a);
        assertTrue(photos.contains("thumbs/flr/Asclepias_tuberosa.jpg"));

        String info = press(a, R.id.Info);
        // Walks the info page from top to bottom: names, family, plant code, showiness, category,
        // flower details, the ./nmap image and the habitat bars with their widths.
        assertOrder(info, "Image Author: Project team", "Common Names --", "butterfly milkweed",
                "butterfly weed", "<i>Asclepias tuberosa</i>", "Dogbane Family (Apocynaceae)",
                "USDA Plant Code: ASTU", "Native", "Flower showiness: 91%", "Plant Category: Wildflower<br>",
                "Flowers: Five petals ", "./orangeSpot.png", "The flower size is 0.3 to 0.5 inches",
                "Leaf Arrangement: Alternate leaves", "./nmap/Native/0.png",
                "Grassland\n<img src=\"./h7.png\"", "width:\n84px", "Rocky", "width:\n42px");
        assertFalse(info.contains("ITIS"));

        String map = press(a, R.id.MapButton);
        assertTrue(map.contains("./map/map3a.jpg"));
        // Splitting on the dot image gives one more piece than there are occurrences, so this
        // expects 24 dots.
        assertEquals(24, map.split("map/dot0.png").length - 1);
        assertTrue(map.contains("top:230px; left:45px;"));
        // With no place chosen, the map carries the inch-unit image and no h6.png crosshair lines.
        assertTrue(map.contains("./English.png") && !map.contains("h6.png"));

        String desc = press(a, R.id.Description);
        assertOrder(desc, "function fc(x)", "</head><body>", "javascript:fc('follicle')",
                "getElementById('umbel')", "<div id=\"umbel\"", "<div id=\"corona\"", "</body>");

        String links = press(a, R.id.Links);
        assertOrder(links, "Links to Plant Descriptions", "symbol=ASTU\">USDA PLANTS</a>",
                "(profile and range)", "Links to Plant Photos", ">Wikimedia Commons</a>");

        // Returning to Photos reloads the same HTML that was shown on opening.
        assertEquals(photos, press(a, R.id.Photos));
        for (String page : new String[]{photos, info, map, desc, links}) assertImagesExist(page);
    }

    @Test
    public void categoryAndFlowerStrings() throws IOException {
        // A conifer opens on Info with Photos and Description hidden, and its info page leaves out
        // the flower sections.
        DisplayWebpage2 a = open("Pinus ponderosa");
        assertTrue(a.findViewById(R.id.Info).isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.Photos).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Description).getVisibility());
        String info = shown(a);
        assertTrue(info.contains("Plant Category: Conifer tree with bunched needles<br>"));
        assertTrue(info.contains("The needle length is 5.0 to 10.0 inches"));
        assertTrue(info.contains("Number of needles per bunch: \n 2 to 3<br>"));
        assertFalse(info.contains("Flowers:") || info.contains("Petal colors") || info.contains("showiness"));

        info = shown(open("Tamarix chinensis"));
        // Not Native appears both before and after the ./nmap image, and assertOrder finds the two
        // in turn.
        assertOrder(info, "Not Native", "Plant Category: Shrub, Broadleaf Tree<br>", "Flowers: Five petals ",
                "./whiteSpot.png", "./pinkSpot.png", "./nmap/Invasive/0.png", "Not Native");
        // Habitat bars, highest count first: Riparian 6, Wetland 4, Salt Marsh 3.
        assertOrder(info, "Riparian\n<img", "84px", "Wetland\n<img", "56px", "Salt Marsh\n<img", "42px");

        // The hybrid as the lists hand it on; its other pictures join the mark as the thumbnail does.
        a = open("Quercus x pauciloba");
        info = shown(a);
        // The hybrid's page shows its thumbnail and its several spellings and related names before
        // the category and flower lines, and ends with the leaf image.
        assertOrder(info, "./thumbs/img/Quercus_Xpauciloba.jpg", "<i>Quercus ×pauciloba</i>",
                "<i>Quercus x pauciloba</i>", "<i>Quercus undulata</i>", "Plant Category: Shrub<br>",
                "Flowers: No petals ", "./greenSpot.png", "Catkins of small flowers without petals<br>",
                "./thumbs/lvs/Quercus_Xpauciloba.jpg");
        assertImagesExist(info);
        // The hybrid's map page must also name only assets that exist.
        assertImagesExist(press(a, R.id.MapButton));
    }

    @Test
    public void flowerSizeInInchesOrCentimetres() {
        assertTrue(shown(open("Penstemon barbatus")).contains("The flower size is about 1 inch<br>"));
        assertTrue(shown(open("Amphicarpaea bracteata")).contains("The flower size is about 0.5 inches<br>"));
        // Metric stays on for the rest of this test, so later pages use centimetres and the map
        // shows the metric image.
        app().setMETRIC(true);
        DisplayWebpage2 a = open("Asclepias tuberosa");
        assertTrue(press(a, R.id.Info).contains("The flower size is 0.8 to 1.3 cm<br>"));
        assertTrue(shown(open("Penstemon barbatus")).contains("The flower size is about 2.5 cm<br>"));
        assertTrue(press(a, R.id.MapButton).contains("./Metric.png"));
    }

    @Test
    public void crosshairOnlyWhenThePlaceFallsOnTheMap() {
        // Albuquerque, in cell 5 of the map, with a week and an elevation band chosen.
        app().setSelectedLAT(35.08);
        app().setSelectedLON(-106.65);
        app().setWeekValue(14);
        app().setElevValue(12);
        String map = press(open("Asclepias tuberosa"), R.id.MapButton);
        // Two full-length h6.png lines cross the map at the chosen place, and a shorter vertical
        // and horizontal pair is expected with the week and elevation set here.
        assertTrue(map.contains("./h6.png\"  style=\"position:absolute; top:0px; left:237px;height:680px;width:4px;"));
        assertTrue(map.contains("./h6.png\"  style=\"position:absolute; left:0px; top:235px;width:600px;height:4px;"));
        assertTrue(map.contains("top:39px; left:145px;height:107px;width:2px;"));
        assertTrue(map.contains("top:87px; left:56px;width:300px;height:2px;"));

        // Denver lies north of the map: the map and its dots stay, without the crosshair.
        app().setSelectedLAT(39.74);
        app().setSelectedLON(-104.99);
        map = press(open("Asclepias tuberosa"), R.id.MapButton);
        assertTrue(map.contains("./map/map3a.jpg") && map.contains("map/dot0.png"));
        assertFalse(map.contains("h6.png"));
    }

    @Test
    public void nameWithoutDataFileShowsTheErrorPage() throws IOException {
        // The "Empty" row of an empty plant list reaches the page as "Empty species".
        DisplayWebpage2 a = open("Empty species");
        WebView web = a.findViewById(R.id.webView2);
        // With no data file the page loads the error asset by URL, never calls loadDataWithBaseURL
        // and hides every tab; the asset itself must exist.
        assertEquals("file:///android_asset/error404.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(null, shadowOf(web).getLastLoadDataWithBaseURL());
        for (int tab : TABS) assertEquals(View.GONE, a.findViewById(tab).getVisibility());
        app().getAssets().open("error404.html").close();
    }
}
