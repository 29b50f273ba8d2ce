/*
 * Walks the results list from the search screen. open taps tiles on one SearchMenu kept per test
 * and starts ThumbScroller with the intent its show tile fires; helpers read rows, set the filter
 * text, read the selected log's file and pick long-press menu items. Tests cover row contents and
 * order, filtering, logging by check box and through EditObservation, the hybrid sign's round trip
 * through the log file, and ShowNames.
 */
package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The results list: browsing, filtering, logging (check box, "Log with Comment"), ShowNames. */
@RunWith(RobolectricTestRunner.class)
public class ResultsListTest {

    /**
     * The shared application object: tests set the held GPS fix and the selected log on it, and
     * the screens read them from there.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private SearchMenu search;

    /** Taps the given tiles of the search screen, then its show tile. */
    private ActivityController<ThumbScroller> open(int... tiles) {
        // Built once per test and reused, so later open calls act on the same search screen and on
        // whatever state earlier taps left; each test instance starts with none.
        if (search == null) search = Robolectric.buildActivity(SearchMenu.class).setup().get();
        for (int tile : tiles) search.findViewById(tile).performClick();
        search.findViewById(R.id.show).performClick();
        Intent i = shadowOf(search).getNextStartedActivity();
        // Builds the results screen from the intent the show tile started, then idles the main
        // looper so work it posts during setup has run.
        ActivityController<ThumbScroller> c = Robolectric.buildActivity(ThumbScroller.class, i).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static ListView list(ThumbScroller ts) {
        return ts.findViewById(R.id.list);
    }

    private static View row(ThumbScroller ts, int i) {
        // A null convert view makes the adapter build a fresh row, so rows can be read whether or
        // not the list has laid them out, such as row 7 of the full list.
        return list(ts).getAdapter().getView(i, null, list(ts));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int box(View row) {
        // The resource id the drawable was created from tells the black box of an unlogged plant
        // from the green box of a logged one.
        return shadowOf(((ImageView) row.findViewById(R.id.checkBox)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets the filter text, which the screen applies before the next line reads it, then joins
     * each remaining row's scientific name with a trailing semicolon, so no rows give an empty
     * string.
     */
    private static String names(ThumbScroller ts, String query) {
        ((EditText) ts.findViewById(R.id.editText)).setText(query);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(ts).getAdapter().getCount(); i++)
            s.append(text(row(ts, i), R.id.sName)).append(";");
        return s.toString();
    }

    /** A row's key holds the minute it was logged in, so a re-log must fall in the same minute. */
    private static void sameMinute() throws InterruptedException {
        while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(200);
    }

    private List<String> log() throws Exception {
        // Reads the file of "new log 1", the selected log these tests write to.
        return Files.readAllLines(new File(app.getFilesDir(), "PlantList-new log 1.tsv").toPath());
    }

    /** Long-presses a laid-out row and picks an item of the context menu it shows. */
    private static void menu(ThumbScroller ts, int rowIndex, int item) {
        // Idling first lets the list lay out its children, which getChildAt needs. The long press
        // shows an AlertDialog, the item at the given index is clicked, and the second idle runs
        // what that choice posts; item 1 opens EditObservation and item 2 opens ShowNames.
        ShadowLooper.idleMainLooper();
        list(ts).getChildAt(rowIndex).performLongClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browsesTheWildflowersBestFirstAndOpensTheSpeciesPage() {
        // the wildflower category tile
        ThumbScroller ts = open(R.id.hab00).get();
        assertEquals("4 Plants Selected", ts.getTitle().toString());
        assertEquals("Amphicarpaea bracteata;Asclepias tuberosa;Penstemon barbatus;Coreopsis grandiflora;",
                names(ts, ""));
        View r = row(ts, 1);
        assertEquals("butterfly milkweed, butterfly weed", text(r, R.id.cName));
        assertEquals("Apocynaceae Family", text(r, R.id.fName));
        assertEquals("(Dogbane)", text(r, R.id.fName2));
        assertEquals("Native", text(r, R.id.fNative));
        // Native and Not Native are drawn in different text colors, checked here as exact ARGB
        // values.
        assertEquals(0xff008200, ((TextView) r.findViewById(R.id.fNative)).getCurrentTextColor());
        assertNotNull(((ImageView) r.findViewById(R.id.icon)).getDrawable());
        assertEquals(R.drawable.black_check_box, box(r));
        TextView notNative = row(ts, 3).findViewById(R.id.fNative);
        assertEquals("Not Native", notNative.getText().toString());
        assertEquals(0xff965c29, notNative.getCurrentTextColor());

        // Tapping a row opens the species page and stores its scientific name on the application.
        list(ts).performItemClick(row(ts, 1), 1, 1);
        assertEquals(DisplayWebpage2.class.getName(),
                shadowOf(ts).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asclepias tuberosa", app.gettheSName());
    }

    @Test
    public void filtersByUsdaCodeNameAndFamily() {
        ThumbScroller ts = open().get();
        assertEquals("10 Plants Selected", ts.getTitle().toString());
        // Four letters are also tried as a USDA code: "astu" finds Asclepias tuberosa, and the row
        // then shows the code where the family otherwise goes.
        assertEquals("Asclepias tuberosa;", names(ts, "astu"));
        assertEquals("USDA code: ASTU", text(row(ts, 0), R.id.fName));
        // The title's count follows the filter: one row gives One Plant Selected, none gives No
        // Plants Selected.
        assertEquals("One Plant Selected", ts.getTitle().toString());
        assertEquals("Asclepias tuberosa;", names(ts, "milk"));
        assertEquals("Coreopsis grandiflora;", names(ts, "aster"));
        assertEquals("Quercus \u00D7 pauciloba;", names(ts, "quercus pau"));
        assertEquals("", names(ts, "zzz"));
        assertEquals("No Plants Selected", ts.getTitle().toString());
    }

    @Test
    public void matchOrderAndQueryForms() {
        ThumbScroller ts = open().get();
        // scientific and common name matches keep the rank order; family matches come last
        assertEquals("Opuntia phaeacantha;Pinus ponderosa;Penstemon barbatus;Pteridium aquilinum;"
                + "Quercus \u00D7 pauciloba;Bouteloua gracilis;Amphicarpaea bracteata;", names(ts, "p"));
        // a USDA code is only tried from four characters on
        assertEquals("Coreopsis grandiflora;", names(ts, "ast"));
        // hyphens, case, accents and the Enter key are dropped from the query
        assertEquals("Coreopsis grandiflora;", names(ts, "Large-Fl\u00F6wer\n"));
        assertEquals("3", ((SearchResults) list(ts).getAdapter().getItem(0)).getMatchType());
        // Only the Enter key is removed from the text box itself; the hyphen and accent stay there
        // and are dropped just for matching.
        assertEquals("Large-Flöwer", ((EditText) ts.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void logsByCheckBoxAndWithACommentThroughEditObservation() throws Exception {
        app.setGPSLAT(35.08);    // a fix held from TimePlace
        app.setGPSLON(-106.65);
        ActivityController<ThumbScroller> c = open();
        ThumbScroller ts = c.get();
        names(ts, "asclepias");
        sameMinute();
        ShadowLooper.idleMainLooper();
        ImageView check = list(ts).getChildAt(0).findViewById(R.id.checkBox);
        check.performClick();
        assertEquals("Adding Asclepias tuberosa to new log 1", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.green_checked_box, shadowOf(check.getDrawable()).getCreatedFromResId());
        // The first entry creates the file with its header line, so header plus one row gives 2
        // lines.
        List<String> lines = log();
        assertEquals("Scientific Name\tCommon Name\tDate\tLocation\tElevation\tComment", lines.get(0));
        String[] f = lines.get(1).split("\t", -1);
        assertEquals(2, lines.size());
        assertEquals("Asclepias tuberosa", f[0]);
        assertEquals("butterfly milkweed, butterfly weed", f[1]);
        // Only checks that the date field holds a digit and an h:mm time, so the test does not
        // depend on the exact date format.
        assertTrue(f[2], f[2].matches(".*\\d.*\\d:\\d\\d.*"));
        assertEquals("35.08000,-106.65000", f[3]);

        // logged again from the menu: still one row for the key; then the comment is added
        menu(ts, 0, 1);
        Intent i = shadowOf(ts).getNextStartedActivity();
        assertEquals(EditObservation.class.getName(), i.getComponent().getClassName());
        EditObservation eo = Robolectric.buildActivity(EditObservation.class, i).setup().get();
        assertEquals("Asclepias tuberosa", ((EditText) eo.findViewById(R.id.editHint)).getText().toString());
        ((EditText) eo.findViewById(R.id.editComment)).setText("near the road\nin flower");
        done(eo);
        assertTrue(eo.isFinishing());
        lines = log();
        // Still 2 lines: the comment rewrites the row with the same name and minute instead of
        // adding one. The comment's line break becomes a space and the elevation column stays
        // empty.
        assertEquals(2, lines.size());
        assertEquals("Asclepias tuberosa\tbutterfly milkweed, butterfly weed\t" + f[2]
                + "\t35.08000,-106.65000\t\tnear the road in flower", lines.get(1));

        // the options menu opens PlantLists; choosing another log there refreshes the check marks
        shadowOf(ts).clickMenuItem(R.id.menu_log);
        assertEquals(PlantLists.class.getName(),
                shadowOf(ts).getNextStartedActivity().getComponent().getClassName());
        // Switching to a log without this plant and resuming refreshes the marks, so the same row
        // now shows the black box.
        app.setSelectedLog("new log 2");
        c.pause().resume();
        assertEquals(R.drawable.black_check_box, box(row(ts, 0)));
        app.setSelectedLog("new log 1");
        // Back on new log 1, a newly opened full list marks row 4, the one plant that log holds.
        assertEquals(R.drawable.green_checked_box, box(row(open().get(), 4)));
    }

    private static void done(EditObservation eo) {
        // Clicks the third child of the form's root view as the save action, so this helper
        // depends on the layout's child order.
        ViewGroup form = (ViewGroup) ((ViewGroup) eo.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(2).performClick();
    }

    @Test
    public void hybridFormsIntoAndOutOfTheLog() throws Exception {
        ThumbScroller ts = open().get();
        names(ts, "quercus");
        ShadowLooper.idleMainLooper();
        list(ts).getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals("Adding Quercus \u00D7 pauciloba to new log 1", ShadowToast.getTextOfLatestToast());
        // The log stores the hybrid with a plain X in place of the multiplication sign.
        assertTrue(log().get(1).startsWith("Quercus X pauciloba\twavyleaf oak\t"));
        // read back: checked in a new list, shown with the sign in EditObservation, written as before
        ts = open().get();
        // Row 7 of the new full list is the hybrid and shows as checked, so the X form in the file
        // is matched back to the displayed name.
        assertEquals(R.drawable.green_checked_box, box(row(ts, 7)));
        names(ts, "quercus");
        menu(ts, 0, 1);
        EditObservation eo = Robolectric.buildActivity(EditObservation.class,
                shadowOf(ts).getNextStartedActivity()).setup().get();
        EditText name = eo.findViewById(R.id.editHint);
        assertEquals("Quercus \u00D7 pauciloba", name.getText().toString());
        done(eo);
        assertEquals(2, log().size());
        assertTrue(log().get(1).startsWith("Quercus X pauciloba\twavyleaf oak\t"));
        // a changed name drops the common name
        eo = Robolectric.buildActivity(EditObservation.class, eo.getIntent()).setup().get();
        ((EditText) eo.findViewById(R.id.editHint)).setText("Quercus undulata");
        done(eo);
        assertTrue(log().get(1).startsWith("Quercus undulata\t\t"));
    }

    @Test
    public void showNamesJumpsFromSynonymsAndLogsAcceptedNames() throws Exception {
        ThumbScroller ts = open().get();
        names(ts, "quercus");
        menu(ts, 0, 2);
        Intent i = shadowOf(ts).getNextStartedActivity();
        // Menu item 2 passes the name with the sign but no space after it.
        assertEquals("Quercus \u00D7pauciloba", i.getStringExtra("com.eldelix.newmexicowildflowers.SNAME"));
        ShowNames sn = Robolectric.buildActivity(ShowNames.class, i).setup().get();
        ListView names = sn.findViewById(R.id.viewNames);
        ShadowLooper.idleMainLooper();
        assertEquals(8, names.getFirstVisiblePosition());     // the hybrid is row 10
        // The hybrid's row 10 has one color, row 11 after it another, and row 9, a synonym
        // pointing to it, a third.
        assertEquals(0xffb3ffb3, background(names, 10));
        assertEquals(0xffe5e5e5, background(names, 11));
        assertEquals(0xffffffcc, background(names, 9));
        View syn = names.getAdapter().getView(9, null, names);
        // A synonym row shows its name with a number in parentheses, and an arrow to its accepted
        // name on the second line.
        assertEquals("Quercus undulata  (1)", text(syn, R.id.snLine1));
        assertEquals("\u2192Quercus \u00D7 pauciloba", text(syn, R.id.snLine2));
        // a second names screen leaves this one's rows as they were
        Robolectric.buildActivity(ShowNames.class, new Intent().putExtra("com.eldelix.newmexicowildflowers.SNAME", "Pinus ponderosa")).setup();
        assertEquals(0xffb3ffb3, background(names, 10));

        // Tapping a synonym moves the highlight to its accepted name's row 2 and returns row 10 to
        // the plain background.
        names.performItemClick(null, 3, 3);     // Chondrosum gracile -> Bouteloua gracilis
        assertEquals(0xffb3ffb3, background(names, 2));
        assertEquals(0xffe5e5e5, background(names, 10));
        names.performItemClick(null, 2, 2);
        assertEquals("Adding Bouteloua gracilis to new log 1", ShadowToast.getTextOfLatestToast());
        assertTrue(sn.isFinishing());
        assertTrue(log().get(1).startsWith("Bouteloua gracilis\tblue grama\t"));
        sameMinute();

        // the hybrid ticked in the list and then tapped here: written in the log's form, one row
        list(ts).getChildAt(0).findViewById(R.id.checkBox).performClick();
        // The list still shows the quercus filter from the start of the test, so the ticked child
        // 0 was the hybrid; the names screen then taps it again within the same minute.
        sn = Robolectric.buildActivity(ShowNames.class, i).setup().get();
        ((ListView) sn.findViewById(R.id.viewNames)).performItemClick(null, 10, 10);
        assertEquals("Adding Quercus \u00D7 pauciloba to new log 1", ShadowToast.getTextOfLatestToast());
        List<String> lines = log();
        // Three lines: header, Bouteloua gracilis and a single hybrid row written with X, since
        // the second entry has the same name and minute.
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).startsWith("Quercus X pauciloba\twavyleaf oak\t"));
    }

    private static int background(ListView names, int i) {
        View v = names.getAdapter().getView(i, null, names).findViewById(R.id.snLinearLayout);
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
