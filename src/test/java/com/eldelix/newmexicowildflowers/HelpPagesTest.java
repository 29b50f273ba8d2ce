/*
 * Opens help pages in DisplayWebpageActivity and checks the HTML handed to the WebView, read from
 * Robolectric's record of the last loadDataWithBaseURL call. Some tests use the shipped assets and
 * the application's settings. pageOver instead writes name, text pairs into a zip and serves it
 * through OtherAssets, so a page's output can be traced from small inputs. The static asset
 * manager is replaced by each pageOver call.
 */
package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The page reads its page, stats.txt and the data files from these assets instead. */
    public static class OtherAssets extends DisplayWebpageActivity {
        /**
         * Static because Robolectric creates the activity instance itself, so the test cannot hand
         * the manager to it; pageOver must set it before buildActivity.
         */
        static AssetManager assets;
        private Context withAssets() {
            return new ContextWrapper(getBaseContext()) {
                @Override public AssetManager getAssets() { return assets; }
            };
        }
        /**
         * Both the application context and any package context lead to the wrapper, so the page
         * finds the zip's assets whichever way it reaches them; other calls go to the real base
         * context.
         */
        @Override public Context getApplicationContext() { return withAssets(); }
        @Override public Context createPackageContext(String name, int flags) { return withAssets(); }
    }

    private static String html(Activity page) {
        // data is the whole HTML string of the last load, so tests that compare it with
        // assertEquals depend on every character the page writes.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    private static Intent extras(String title, String uri) {
        return new Intent(RuntimeEnvironment.getApplication(), DisplayWebpageActivity.class)
                .putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME", title)
                .putExtra("com.eldelix.newmexicowildflowers.URI", uri);
    }

    /** Opens the given page over assets made of name, text pairs. */
    private String pageOver(String title, String uri, String... nameText) throws Exception {
        // TemporaryFolder.newFile fails if the name already exists, so pageOver can be called only
        // once per test.
        File zip = tmp.newFile("assets.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // Reads pairs, so an odd number of strings throws at nameText[k + 1].
            for (int k = 0; k < nameText.length; k += 2) {
                z.putNextEntry(new ZipEntry("assets/" + nameText[k]));
                z.write(nameText[k + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        OtherAssets.assets = new AssetManager();
        OtherAssets.assets.addAssetPath(zip.getPath());
        Intent i = extras(title, uri).setClass(RuntimeEnvironment.getApplication(), OtherAssets.class);
        return html(Robolectric.buildActivity(OtherAssets.class, i).setup().get());
    }

    @Test
    public void aboutItemOpensPageWithCountsAndHomeLocation() {
        SearchMenu search = Robolectric.buildActivity(SearchMenu.class).setup().get();
        assertTrue(shadowOf(search).clickMenuItem(R.id.about_this_app));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DisplayWebpageActivity.class.getName(), next.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(DisplayWebpageActivity.class, next).setup().get();
        assertEquals("About This App", page.getTitle().toString());
        String html = html(page);
        assertTrue(html, html.contains("wild plants of New Mexico."));
        assertTrue(html, html.contains("holds 10 plants"));
        assertTrue(html, html.contains("\n4 wildflowers"));
        assertTrue(html, html.contains("\n1 cacti<br>"));
        assertFalse(html, html.contains("seaweeds"));   // info.txt hides seaweed
        assertFalse(html, html.contains("%"));
    }

    @Test
    public void cactusAndSeaweedLinesFollowTheApplication() {
        // Settings on the application change the page: with cacti off the cacti line disappears,
        // with seaweed on a seaweeds line appears with count 0, and the home location replaces New
        // Mexico.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setNoCactus(true);
        app.setNoSeaweed(false);
        app.setHomeLocation("Socorro");
        String html = html(Robolectric.buildActivity(DisplayWebpageActivity.class,
                extras("About This App", "about.html")).setup().get());
        assertFalse(html, html.contains("cacti"));
        assertTrue(html, html.contains("\n0 seaweeds<br>"));
        assertTrue(html, html.contains("wild plants of Socorro."));
    }

    @Test
    public void creditsRowsComeOnlyFromTwoFieldLinesAfterCredits() throws Exception {
        String html = pageOver("Credits", "credits.html",
                "credits.html", "<table>",
                "stats.txt", "2\nA\tcount\nCredits\nArt\tAnn\nno tab\nx\ty\tz\nMaps\tMo\n");
        assertEquals("<table><tr><td>Art</td><td>Ann</td></tr>\n\n<tr><td>Maps</td><td>Mo</td></tr>\n"
                + "\n</table>\n<hr>\n</body></html>", html);
    }

    @Test
    public void homeTileLongPressChecksTheShippedDataFiles() {
        // The shipped data must check clean: the page ends with the count of 10 files and no
        // report lines between it and the heading.
        TimePlace timePlace = Robolectric.buildActivity(TimePlace.class).setup().get();
        timePlace.findViewById(R.id.hom00).performLongClick();
        Intent next = shadowOf(timePlace).getNextStartedActivity();
        String html = html(Robolectric.buildActivity(DisplayWebpageActivity.class, next).setup().get());
        assertTrue(html, html.endsWith("Checking contents of data<br>Checked 10 files</body></html>"));
    }

    @Test
    public void dataCheckListsDisagreeingAndUnreadableFilesRealCountsFirst() throws Exception {
        // The extras TimePlace's long press on the home tile gives.
        String html = pageOver("Test", "test.html",
                "test.html", "<p>check</p>",
                "test1.txt", "a.txt:2:5\nb.txt:9:9\nmissing.txt:1:1\n",
                "data/a.txt", "ab\ncde\n",
                "data/b.txt", "xyz");
        // a.txt has 2 lines and 5 characters without line ends, matching 2:5, so it is not listed.
        // b.txt has 1 line of 3 characters, so its real counts 1:3 come before the expected 9:9.
        // missing.txt has no asset, is reported as unreadable and is left out of the count of 2.
        assertEquals("<p>check</p>Checking contents of data<br>b.txt:1:3 b.txt:9:9<br>"
                + "missing.txt can not be read missing.txt:1:1<br>Checked 2 files</body></html>", html);
    }
}
