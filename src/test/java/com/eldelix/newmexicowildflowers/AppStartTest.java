/*
 * Starts the app the way the home screen would: it resolves the launcher intent through the
 * package manager, builds that activity with Robolectric, and checks which screen opens and its
 * starting texts. The second test first places log files in private storage, to show how the
 * starting selected log name is chosen.
 */
package com.eldelix.newmexicowildflowers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher entry instead of naming a class makes the test follow whatever
        // the manifest declares as the entry screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Runs work posted to the main looper for up to one second, so anything the screen posts
        // after setup has finished before the assertions read it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void launcherOpensSearchScreen() throws Exception {
        Activity activity = launch();

        assertEquals(SearchMenu.class, activity.getClass());
        assertEquals("New Mexico Wildflowers", activity.getTitle().toString());
        assertEquals("Time & Place: New Mexico", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        assertEquals("Show 10 Plants", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.theSeaweed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theCactus).getVisibility());
        assertEquals("new log 1", ((MyApplication) activity.getApplication()).getSelectedLog());
    }

    @Test
    public void selectedLogIsFirstUnusedName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Logs 1, 2 and 4 exist, so the lowest unused number is 3; notes.txt lacks the log file
        // prefix and does not count.
        for (String name : new String[]{"PlantList-new log 1.tsv", "PlantList-new log 2.tsv", "PlantList-new log 4.tsv", "notes.txt"}) {
            new FileOutputStream(new java.io.File(app.getFilesDir(), name)).close();
        }

        assertEquals("new log 3", ((MyApplication) launch().getApplication()).getSelectedLog());
    }
}
