/*
 * Writes two log files before each test and drives PlantLists through its list rows, its
 * list-to-view button and its delete menu item, reading rows back as the adapter's PLdir items.
 * The selected log is reset to "new log 1", a name with no file, so the screen must add a row for
 * it.
 */
package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlantListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void write(String log, String text) throws IOException {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "PlantList-" + log + ".tsv"))) {
            out.write(text);
        }
    }

    private PLdir row(ListView list, int i) {
        // Returns the adapter's backing PLdir, so assertions read the values loadLogs set rather
        // than the drawn row.
        return (PLdir) list.getAdapter().getItem(i);
    }

    @Before
    public void logs() throws IOException {
        String header = "Scientific Name\tCommon Name\tDate\tLocation\tElevation\tComment\n";
        // Four observation lines but only three distinct first-column names, since Asclepias
        // tuberosa appears twice, giving "3 species"; the header line is skipped by its first
        // column.
        write("garden", header + "Asclepias tuberosa\tbutterfly milkweed\t6/1/26, 9:00 AM\n"
                + "Asclepias tuberosa\tbutterfly milkweed\t6/2/26, 9:00 AM\n"
                + "Pinus ponderosa\tponderosa pine\t6/2/26, 9:05 AM\n"
                + "Quercus X pauciloba\twavyleaf oak\t6/3/26, 8:00 AM\t35.08000,-106.65000\n");
        // Header only, so the log has a file but counts 0 species.
        write("hike", header);
        ((MyApplication) context).setSelectedLog("new log 1");
    }

    @Test
    public void listsLogsSelectsAndDeletes() {
        PlantLists screen = Robolectric.buildActivity(PlantLists.class).setup().get();
        ListView list = screen.findViewById(R.id.plListView);

        // Rows follow sorted name order (garden, hike, then new log 1), and new log 1 has a row
        // only because it is selected.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("garden", row(list, 0).getPLdir());
        assertEquals("3 species", row(list, 0).getSpecies());
        assertEquals("0 species", row(list, 1).getSpecies());
        assertEquals("new log 1", row(list, 2).getPLdir());
        assertTrue(row(list, 2).getSelected());

        shadowOf(list).performItemClick(0);
        assertEquals("garden", ((MyApplication) screen.getApplication()).getSelectedLog());
        assertTrue(row(list, 0).getSelected());
        // the unsaved log had a row only while it was selected
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(row(list, 1).getSelected());

        screen.findViewById(R.id.listToView).performClick();
        assertEquals(ViewPlantLists.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Calls the handler directly with a menu item carrying position 1 as its menu info, as the
        // long-press menu would. After the earlier tap the rows are garden and hike, so position 1
        // deletes hike.
        screen.onContextItemSelected(new RoboMenuItem(R.id.delete23) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
            }
        });
        assertFalse(new File(context.getFilesDir(), "PlantList-hike.tsv").exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
