/*
 * Exercises the TimePlace screen as reached from SearchMenu's time-and-place tile, and checks how
 * its place, elevation, week and GPS choices reach the application and the search screen's count.
 * open and back drive both activities' lifecycles by hand: the search activity is stopped while
 * TimePlace runs and restarted afterwards, with a one-second idle so its count has settled. fix
 * advances the looper ten seconds and pushes a location through the shadow LocationManager.
 * answerPermission delivers a permission reply straight to the activity. Map touches are sent as
 * single ACTION_UP events at pixel coordinates.
 */
package com.eldelix.newmexicowildflowers;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimePlaceTest {

    /**
     * Kept across open calls, so the same search activity is reused and its count reflects every
     * earlier choice in the test.
     */
    private ActivityController<SearchMenu> search;
    private ActivityController<TimePlace> place;

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens TimePlace from the search screen's time-and-place tile. */
    private TimePlace open() {
        // Built only on the first open; later opens click the tile on the existing instance.
        if (search == null) search = Robolectric.buildActivity(SearchMenu.class).setup();
        search.get().findViewById(R.id.timeplace).performClick();
        // TimePlace is built from the intent the tile actually started, so any extras it carries
        // arrive as they would on a device.
        Intent next = shadowOf(search.get()).getNextStartedActivity();
        // The search screen is paused and stopped as if it had gone into the back stack, so back
        // can restart it.
        search.pause().stop();
        place = Robolectric.buildActivity(TimePlace.class, next).setup();
        ShadowLooper.idleMainLooper();
        return place.get();
    }

    /** Goes back to the search screen and returns its count once the count-down has run. */
    private String back() {
        // TimePlace is destroyed before the search screen restarts, so anything it stores while
        // shutting down reaches the application before the recount.
        place.pause().stop().destroy();
        search.restart().resume();
        // One second covers the count's stepping, so the returned text is the settled count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return text(search.get(), R.id.text1);
    }

    private static void touch(View v, float x, float y) {
        // Only an up event is sent, with down time and event time both 0; every touch in these
        // tests is this single event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The platform GPS provider delivers a fix, 10 s after the last (the fastest interval is 5 s). */
    private static void fix(double lat, double lon, double metres) {
        // Ten seconds after the previous fix is more than the five-second fastest interval, so
        // each fix is far enough apart in time.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(metres);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps()).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    private static LocationManager gps() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    private void answerPermission(int result) {
        // Delivers the reply with request code 34 and a single fine-location result.
        place.get().onRequestPermissionsResult(34, new String[]{ACCESS_FINE_LOCATION}, new int[]{result});
    }

    private static View find(View v, String label) {
        // contentEquals compares against the view's CharSequence, so styled text also matches. The
        // walk returns the first match in depth-first order, or null.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void placeBandAndWeekNarrowTheSearchCount() {
        TimePlace tp = open();
        View map = tp.findViewById(R.id.map00);
        assertEquals(600, map.getWidth());
        assertEquals(680, map.getHeight());
        // A touch at 238, 236 on the 600 by 680 map gives 35.08, -106.65 and cell la5, which
        // narrows the count from ten plants to six.
        touch(map, 238, 236);
        assertEquals("Location: 35.08, -106.65", text(tp, R.id.location));
        assertEquals("Show 6 Plants", back());
        assertEquals("la5", app().getLocValue());
        assertEquals("Time & Place: 35.08, -106.65", text(search.get(), R.id.location));

        tp = open();
        // Each choice persists into the next open, so the counts 6, 3 and 2 come from place, then
        // place and band, then place, band and week.
        tp.findViewById(R.id.elev11).performClick();
        assertEquals("Elevation: 5,000 to 6,000 feet", text(tp, R.id.elev));
        assertEquals("Show 3 Plants", back());

        tp = open();
        tp.findViewById(R.id.month05).performClick();
        assertEquals(View.VISIBLE, tp.findViewById(R.id.weeks05).getVisibility());
        assertEquals("June, 1st week", text(tp, R.id.month));
        assertEquals("Show 2 Plants", back());
        // June's first week is stored as 20: month index 5 times 4 plus part 0, the same formula
        // the GPS test checks.
        assertEquals(20, app().getWeekValue());
        assertEquals("Time & Place: 35.08, -106.65, Elevation: 5,000 to 6,000 feet, June, 1st week",
                text(search.get(), R.id.location));

        tp = open();
        // Switching to metric relabels the stored band: 5,000 to 6,000 feet becomes 1500 to 1800
        // meters.
        tp.findViewById(R.id.selectMetric).performClick();
        assertEquals("Elevation: 1500 to 1800 meters", text(tp, R.id.elev));
        back();
        assertTrue(text(search.get(), R.id.location).contains("Elevation: 1500 to 1800 meters, June"));

        tp = open();
        // hom00 returns the choice to New Mexico as a whole and hides the week row, and all ten
        // plants count again.
        tp.findViewById(R.id.hom00).performClick();
        assertEquals(View.GONE, tp.findViewById(R.id.weeks05).getVisibility());
        assertEquals("Show 10 Plants", back());
        assertEquals("Time & Place: New Mexico", text(search.get(), R.id.location));
    }

    @Test
    public void gpsFixPicksPlaceBandAndThisWeek() {
        TimePlace tp = open();
        // Ticking the box without the permission asks for fine location; the grant is then set on
        // the shadow application and reported to the activity.
        tp.findViewById(R.id.checkbox_GPS).performClick();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(tp).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        answerPermission(PackageManager.PERMISSION_GRANTED);

        fix(35.69, -105.94, 2000);
        assertEquals("Lat: 35.6900", text(tp, R.id.latitude_textview));
        assertEquals("Lon: -105.9400", text(tp, R.id.longitude_textview));
        // 2000 m reads as 6562 ft, since 2000 / 0.3048 ≈ 6561.7, rounded.
        assertEquals("Elevation:  6562 ft", text(tp, R.id.elevation_textview));
        assertEquals("Location: 35.69, -105.94", text(tp, R.id.location));
        assertEquals("la8", app().getLocValue());
        assertEquals(12, app().getElevValue());
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Days 1–8, 9–15, 16–23 and 24 onward map to parts 0 to 3 of the month; the expected week
        // is the month index times 4 plus that part.
        int part = day <= 8 ? 0 : day <= 15 ? 1 : day <= 23 ? 2 : 3;
        assertEquals(now.get(Calendar.MONTH) * 4 + part, app().getWeekValue());
        assertEquals(35.69, app().getGPSLAT(), 1e-9);

        // Only the first fix after ticking picks; later ones refresh the readouts.
        fix(36.0, -107.0, 3000);
        assertEquals("Lat: 36.0000", text(tp, R.id.latitude_textview));
        assertEquals(12, app().getElevValue());
    }

    @Test
    public void lowFixIsKeptWithinInfoBandsAndReadInMetres() {
        // With the permission granted beforehand no dialog is involved, so ticking the box
        // requests updates at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        TimePlace tp = open();
        tp.findViewById(R.id.selectMetric).performClick();
        tp.findViewById(R.id.checkbox_GPS).performClick();
        fix(35.08, -106.65, 100);      // 328 ft is band 2; info.txt's lowest band is 8
        assertEquals("Elevation:   100 m", text(tp, R.id.elevation_textview));
        assertEquals(8, app().getElevValue());
        assertEquals(View.GONE, tp.findViewById(R.id.elev02).getVisibility());
    }

    @Test
    public void untickingStopsUpdatesAndAFixOffTheMapIsOutOfRegion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        TimePlace tp = open();
        CheckBox box = tp.findViewById(R.id.checkbox_GPS);
        box.performClick();
        // One listener is registered while the box is ticked and none after unticking, and the
        // readout goes back to its Latitude placeholder.
        assertEquals(1, shadowOf(gps()).getLocationUpdateListeners().size());
        box.performClick();
        assertTrue(shadowOf(gps()).getLocationUpdateListeners().isEmpty());
        assertEquals("Latitude", text(tp, R.id.latitude_textview));

        box.performClick();
        // 40, -95 lies outside the map, so the location reads as out of region.
        fix(40.0, -95.0, 300);
        assertEquals("Location: GPS out of Region", text(tp, R.id.location));
    }

    @Test
    public void decliningTheLocationSettingsTurnsGpsOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // With the GPS provider disabled, ticking the box sends the user to the location settings
        // screen.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TimePlace tp = open();
        CheckBox box = tp.findViewById(R.id.checkbox_GPS);
        box.performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(tp).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Cleared so that the last check sees only activities started after the cancelled result.
        shadowOf(tp).clearNextStartedActivities();
        place.pause();
        // The result is delivered between pause and resume, as when a user returns from another
        // activity.
        shadowOf(tp).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        place.resume();
        ShadowLooper.idleMainLooper();
        assertFalse(box.isChecked());
        assertEquals("Latitude", text(tp, R.id.latitude_textview));
        assertFalse(app().getGPSenabled());
        assertEquals(null, shadowOf(tp).getNextStartedActivity());
    }

    @Test
    public void touchGivesColumnMajorCell() {
        TimePlace tp = open();
        touch(tp.findViewById(R.id.map00), 590, 10);     // north-east corner: column 3, row 0
        place.pause();
        // Cells are numbered down each column and then across, column * 4 + row: column 3, row 0
        // gives 12, and column 0, row 3 gives 3.
        assertEquals("la12", app().getLocValue());
        place.resume();
        touch(tp.findViewById(R.id.map00), 10, 670);     // south-west corner: column 0, row 3
        place.pause();
        assertEquals("la3", app().getLocValue());
    }

    @Test
    public void refusalOffersSettingsAndKeepsGpsOff() {
        TimePlace tp = open();
        CheckBox box = tp.findViewById(R.id.checkbox_GPS);
        box.performClick();
        ShadowLooper.idleMainLooper();
        // nothing is requested while the permission dialog is open
        assertTrue(shadowOf(gps()).getLocationUpdateListeners().isEmpty());
        answerPermission(PackageManager.PERMISSION_DENIED);
        View content = tp.findViewById(android.R.id.content);
        // The denial shows an explanation with a Settings action, which opens this app's details
        // page.
        assertTrue(find(content, tp.getString(R.string.permission_denied_explanation)) != null);
        find(content, "Settings").performClick();
        Intent settings = shadowOf(tp).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.eldelix.newmexicowildflowers", settings.getDataString());

        // After the refusal, ticking and then unticking leaves the box off.
        box.performClick();
        box.performClick();
        assertFalse(box.isChecked());
    }
}
