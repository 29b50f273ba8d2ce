/*
 * Drives the SearchMenu activity under Robolectric by clicking its criterion tiles. It then reads
 * back the count label, the criterion headings, the tile borders, the reset control's visibility
 * and the application's ranked list of matching plant indexes. Each test gets a fresh activity
 * from start, and click advances the main looper in five 100 ms steps so the count can be sampled
 * while it changes. A tile counts as picked when its background shares a constant state with the
 * black-border drawable. One test also overwrites the activity's score vectors and calls
 * findMatchingPlants directly to check weighting and exclusion.
 */
package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The search screen's criteria: picks, the stepped count, reset, toggles and the category switch. */
@RunWith(RobolectricTestRunner.class)
public class SearchCriteriaTest {
    /**
     * The activity under test, rebuilt before every test so no pick carries over between tests.
     */
    private SearchMenu menu;

    @Before
    public void start() {
        menu = Robolectric.buildActivity(SearchMenu.class).setup().get();
        // A full second of idling lets any delayed work posted during setup run before a test
        // reads the count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Clicks a tile and returns the texts the count shows while it steps to its new value. */
    private List<String> click(int id) {
        // performClick returns true only when a click listener is attached, so this also checks
        // that the tile is wired up.
        assertTrue(menu.findViewById(id).performClick());
        List<String> shown = new ArrayList<>();
        // Five 100 ms samples catch the count while it steps; picking hab00 from 10 is expected to
        // show 8, 7, 6, 5 and then the settled 4.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown.add(count());
        }
        return shown;
    }

    private String count() {
        return text(R.id.text1);
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return menu.findViewById(id).getVisibility();
    }

    /**
     * Constant states are compared instead of Drawable objects, because each getDrawable call may
     * build a new Drawable while drawables from one resource share a ConstantState.
     */
    private boolean picked(int id) {
        return menu.findViewById(id).getBackground().getConstantState()
                == menu.getDrawable(R.drawable.image_black_border).getConstantState();
    }

    /**
     * Indexes of the matching plants in the order the application ranks them, best first.
     */
    private List<Integer> winners() {
        return ((MyApplication) menu.getApplication()).getWINNERS();
    }

    @Test
    public void picksChangeTheCountAndResetRestoresIt() {
        assertEquals("Show 10 Plants", count());
        assertEquals(View.INVISIBLE, shown(R.id.reset00));

        assertEquals(Arrays.asList("Show 8 Plants", "Show 7 Plants", "Show 6 Plants", "Show 5 Plants",
                "Show 4 Plants"), click(R.id.hab00));
        assertEquals("Plant Type: Wildflowers and other forbs.", text(R.id.hab));
        assertTrue(picked(R.id.hab00));
        assertEquals(View.VISIBLE, shown(R.id.reset00));
        // Native plants score 3, the introduced Coreopsis 2; equal scores keep line order.
        assertEquals(Arrays.asList(0, 1, 5, 3), winners());

        click(R.id.petals05);
        assertEquals("Show One Plant", count());
        assertEquals("Petals: Five petals", text(R.id.petals));
        assertEquals(Arrays.asList(1), winners());

        // Reset clears every pick, hides itself again and returns each heading to its bare label.
        click(R.id.reset00);
        assertEquals("Show 10 Plants", count());
        assertEquals(View.INVISIBLE, shown(R.id.reset00));
        assertFalse(picked(R.id.hab00) || picked(R.id.petals05));
        assertEquals("Plant Type:", text(R.id.hab));
        assertEquals("Petals:", text(R.id.petals));
        // Common ('c') plants score double; the two introduced plants come last.
        assertEquals(Arrays.asList(2, 4, 6, 0, 1, 5, 7, 8, 3, 9), winners());
    }

    @Test
    public void findMatchingPlantsWeighsExcludesAndPutsTheBestFirst() {
        // Colour 00 together with habitat 04 leaves plant 4 as the only match.
        click(R.id.color00);
        click(R.id.hbt04);
        assertEquals("Show One Plant", count());
        assertEquals(Arrays.asList(4), winners());

        // A digit multiplies the score, 0 excludes; a habitat digit counts one more than it says.
        menu.vector_g = "3111111110";
        menu.vector_t = "1411111111";
        menu.vector_l = "bbbbbbbbab";
        // Each vector holds one character per plant, ten here, and the returned string is the
        // number of plants that survive.
        assertEquals("8", menu.findMatchingPlants());
        // 0: 3*2*3 = 18, 1: 5*3 = 15, 3 (introduced): 2*2 = 4, the rest 2*3 = 6; 8 and 9 are out.
        assertEquals(Arrays.asList(0, 1, 2, 4, 5, 6, 7, 3), winners());
    }

    @Test
    public void categorySwitchesThePetalRowAndHidesColourAndLeaf() {
        // Picking hab04 switches the category: the petal row is relabelled, only its first three
        // tiles remain, and the colour and leaf rows are hidden with their picks and headings
        // cleared.
        click(R.id.color00);
        click(R.id.leaf01);
        click(R.id.hab04);
        assertEquals("Show One Plant", count());
        assertEquals(Arrays.asList("Scales", "Single", "Bunches"),
                Arrays.asList(text(R.id.txt00), text(R.id.txt01), text(R.id.txt02)));
        assertEquals(View.VISIBLE, shown(R.id.remove2));
        for (int id : new int[] {R.id.remove3, R.id.remove6, R.id.remove9, R.id.AllColors, R.id.AllLeaf})
            assertEquals(View.GONE, shown(id));
        assertEquals("Flower Color:", text(R.id.color));
        assertEquals("Leaf Arrangement:", text(R.id.leaf));
        assertFalse(picked(R.id.color00) || picked(R.id.leaf01));

        click(R.id.petals02);
        assertEquals("Conifer Leaf Type: Bunched Needles", text(R.id.petals));
        assertEquals(Arrays.asList(6), winners());
        assertEquals("Show One Plant", count());

        // Moving on to hab09 switches the category again, so nothing matches and the show button
        // hides; the earlier habitat and petal picks are dropped.
        click(R.id.hab09);
        assertEquals("No plants selected", count());
        assertEquals(View.INVISIBLE, shown(R.id.show));
        assertEquals("Peatmoss", text(R.id.txt00));
        assertEquals(View.GONE, shown(R.id.remove4));
        assertFalse(picked(R.id.hab04) || picked(R.id.petals02));

        // Reset also restores the flower category's petal labels and rows, so petal and plant-type
        // picks use the flower wording again.
        click(R.id.reset00);
        assertEquals(View.VISIBLE, shown(R.id.show));
        assertEquals("None", text(R.id.txt00));
        assertEquals("Six", text(R.id.txt06));
        for (int id : new int[] {R.id.remove3, R.id.remove9, R.id.AllColors, R.id.AllLeaf})
            assertEquals(View.VISIBLE, shown(id));
        click(R.id.petals06);
        assertEquals("Petals: Six petals", text(R.id.petals));
        click(R.id.hab01);
        assertEquals("Plant Type: Aquatic plants.", text(R.id.hab));
    }

    @Test
    public void tappingAPickedTileAgainClearsThatPick() {
        // Picking a second colour replaces the first, so only one tile in a row holds the border.
        click(R.id.color01);
        click(R.id.color00);
        assertTrue(picked(R.id.color00));
        assertFalse(picked(R.id.color01));
        assertEquals("Show 2 Plants", count());
        click(R.id.hbt04);
        assertEquals("Show One Plant", count());

        // A second tap on the picked habitat tile unpicks it, and the count goes back to its value
        // before that pick.
        click(R.id.hbt04);
        assertFalse(picked(R.id.hbt04));
        assertEquals("Habitat:", text(R.id.hbt));
        assertEquals("Show 2 Plants", count());

        // With every pick cleared the count returns to all ten plants and the reset control hides.
        click(R.id.color00);
        assertFalse(picked(R.id.color00));
        assertEquals("Show 10 Plants", count());
        assertEquals(View.INVISIBLE, shown(R.id.reset00));

        click(R.id.hab00);
        click(R.id.hab00);
        assertFalse(picked(R.id.hab00));
        assertEquals("Show 10 Plants", count());
    }
}
