package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row on the screen, for the long presses
public class ViewPlantListsTest {
    private static final String HEAD = "Scientific Name\tCommon Name\tDate\tLocation\tElevation\tComment\n";
    private static final String PINUS = "Pinus ponderosa\tponderosa pine\t6/2/24, 10:15 AM\t35.20000,-106.40000\n";
    private static final String ASCL1 = "Asclepias tuberosa\tbutterfly milkweed,butterfly weed\t6/1/24, 9:00 AM\n";
    private static final String ASCL2 = "Asclepias tuberosa\tbutterfly milkweed,butterfly weed\t7/4/24, 8:30 AM\t35.08000,-106.65000\t5300\tby the ditch\n";
    private static final String OAK = "Quercus X pauciloba\twavyleaf oak\t6/1/24, 9:10 AM\t35.08100,-106.65100\n";
    // the log plus a row logged under the alias Chondrosum gracile
    private static final String LOG = HEAD + PINUS + ASCL2 + OAK + "Chondrosum gracile\tblue grama\t6/3/24, 11:00 AM\t\t\tnear the arroyo\n" + ASCL1;

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final File file = new File(app.getFilesDir(), "PlantList-Sandia.tsv");

    /** Writes the log (none when null), selects it and opens it with PlantLists' view control. */
    private ActivityController<ViewPlantLists> open(String log) throws Exception {
        if (log != null) Files.write(file.toPath(), log.getBytes());
        app.setSelectedLog("Sandia");
        PlantLists lists = Robolectric.buildActivity(PlantLists.class).setup().get();
        lists.findViewById(R.id.listToView).performClick();
        Intent next = shadowOf(lists).getNextStartedActivity();
        return Robolectric.buildActivity(ViewPlantLists.class, next).setup();
    }

    private static List<String> rows(ViewPlantLists a) {
        ShadowLooper.idleMainLooper();
        ListView lv = a.findViewById(R.id.viewPlantList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            android.view.View v = lv.getAdapter().getView(i, null, lv);
            StringBuilder s = new StringBuilder();
            for (int id : new int[] {R.id.sName, R.id.cName, R.id.fDate, R.id.fLoc, R.id.fcomment})
                s.append(((TextView) v.findViewById(id)).getText()).append('|');
            // the thumbnails are 120 pixels wide, blank9 64
            rows.add(s.toString() + ((ImageView) v.findViewById(R.id.icon)).getDrawable().getIntrinsicWidth());
        }
        return rows;
    }

    private static String count(ViewPlantLists a) {
        return ((TextView) a.findViewById(R.id.nSpecies)).getText().toString();
    }

    /** Long-presses a row and picks Edit (0) or Delete (1) from the context menu. */
    private static void longPress(ViewPlantLists a, int row, int item) {
        ListView lv = a.findViewById(R.id.viewPlantList);
        lv.getChildAt(row).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    private String tap(ViewPlantLists a, int row) {
        shadowOf((ListView) a.findViewById(R.id.viewPlantList)).performItemClick(row);
        assertEquals(DisplayWebpage2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return app.gettheSName();
    }

    /** Long-presses a row, picks Edit and opens EditObservation. */
    private static EditObservation edit(ViewPlantLists a, int row) {
        longPress(a, row, 0);
        return Robolectric.buildActivity(EditObservation.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static void done(EditObservation e) {
        ((ViewGroup) e.findViewById(R.id.editHint).getParent()).getChildAt(2).performClick();
    }

    @Test
    public void listsTheLogSortedWithCounts() throws Exception {
        ViewPlantLists a = open(LOG).get();
        assertEquals("Sandia", ((TextView) a.findViewById(R.id.logName)).getText().toString());
        assertEquals("4 species, 5 observations", count(a));
        String ascl1 = "Asclepias tuberosa|butterfly milkweed|6/1/24, 9:00 AM|||120";
        String ascl2 = "Asclepias tuberosa|butterfly milkweed|7/4/24, 8:30 AM|35.08000,-106.65000, 5300|by the ditch|120";
        String grama = "Chondrosum gracile|blue grama|6/3/24, 11:00 AM||near the arroyo|64";
        String pinus = "Pinus ponderosa|ponderosa pine|6/2/24, 10:15 AM|35.20000,-106.40000||120";
        String oak = "Quercus \u00D7 pauciloba|wavyleaf oak|6/1/24, 9:10 AM|35.08100,-106.65100||120";
        assertEquals(Arrays.asList(ascl1, ascl2, grama, pinus, oak), rows(a));

        a.findViewById(R.id.selectCommon).performClick();
        assertEquals(Arrays.asList(grama, ascl1, ascl2, pinus, oak), rows(a));
        // the choice is kept for the next visit
        a = Robolectric.buildActivity(ViewPlantLists.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.selectCommon)).isChecked());
        assertEquals(Arrays.asList(grama, ascl1, ascl2, pinus, oak), rows(a));

        // a line with no common name sorts first, here and in EditObservation
        a = open(HEAD + PINUS + "Opuntia phaeacantha\n").get();
        assertEquals("Opuntia phaeacantha|||||120", rows(a).get(0));
        assertEquals("Opuntia phaeacantha", ((EditText) edit(a, 0).findViewById(R.id.editHint)).getText().toString());
    }

    @Test
    public void tapReducesTheNameToItsPageThroughAliasesAndRankMarkers() throws Exception {
        ViewPlantLists a = open(HEAD + "Chondrosum gracile\tblue grama\n" + "Penstemon barbatus ssp. torreyi\tscarlet bugler\n"
                + "Quercus undulata\twavyleaf oak\n" + OAK + "Opuntia\tprickly pear\n").get();
        assertEquals("5 species", count(a));
        assertEquals("Chondrosum gracile", tap(a, 0));
        // the results list loads the aliases of ss2.tsv
        Robolectric.buildActivity(ThumbScroller.class).setup();
        assertEquals("Bouteloua gracilis", tap(a, 0));
        assertEquals("Opuntia species", tap(a, 1));
        assertEquals("Penstemon barbatus", tap(a, 2));
        assertEquals("Quercus x pauciloba", tap(a, 3));
        assertEquals("Quercus x pauciloba", tap(a, 4));
    }

    @Test
    public void editChangesTheRowOnReturn() throws Exception {
        ActivityController<ViewPlantLists> c = open(LOG);
        EditObservation e = edit(c.get(), 2);
        c.pause().stop();
        EditText name = e.findViewById(R.id.editHint), comment = e.findViewById(R.id.editComment);
        assertEquals("Chondrosum gracile", name.getText().toString());
        assertEquals("near the arroyo", comment.getText().toString());
        name.setText("Bouteloua gracilis");
        comment.setText("grazed");
        done(e);
        assertTrue(e.isFinishing());
        c.restart().start().resume();
        assertEquals("Bouteloua gracilis||6/3/24, 11:00 AM||grazed|120", rows(c.get()).get(2));

        // the Up arrow is handled: the system takes it up to the log
        e = edit(c.get(), 2);
        assertTrue(shadowOf(e).clickMenuItem(android.R.id.home));
        assertEquals(ViewPlantLists.class.getName(), e.getParentActivityIntent().getComponent().getClassName());

        // a log that can't be written keeps the screen and says so
        e = edit(c.get(), 2);
        assertTrue(file.delete() && file.mkdir());
        done(e);
        assertFalse(e.isFinishing());
        assertEquals("Could not save to Sandia", ShadowToast.getTextOfLatestToast());
        assertTrue(file.delete());
    }

    @Test
    public void deleteRemovesTheRowFromListAndFile() throws Exception {
        ViewPlantLists a = open(LOG).get();
        longPress(a, 2, 1);
        assertEquals("3 species, 4 observations", count(a));
        assertEquals(4, rows(a).size());
        assertEquals(HEAD + ASCL1 + ASCL2 + PINUS + OAK, new String(Files.readAllBytes(file.toPath())));
        longPress(a, 0, 1);
        assertEquals("3 species", count(a));
    }

    @Test
    public void emptyOrMissingLogShowsOneEmptyRowAndNoCount() throws Exception {
        ViewPlantLists a = open(null).get();
        assertEquals(Arrays.asList("Empty|||||64"), rows(a));
        assertEquals("", count(a));
        Files.write(file.toPath(), HEAD.getBytes());
        a.findViewById(R.id.selectScientific).performClick();
        assertEquals(Arrays.asList("Empty|||||64"), rows(a));
        assertEquals("", count(a));
        EditObservation e = edit(a, 0);
        done(e);
        assertTrue(e.isFinishing());
    }
}
