// Stand-in for AndroidX AppCompat's AppCompatActivity: a plain framework Activity whose
// "support" action bar is simply the framework action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The framework action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
