/*
 * Lets the user record where and when a wildflower observation was made: a place on one of several
 * projected maps, a week of the year and an elevation band, chosen by touch, by icon clicks or
 * from a GPS reading. onCreate reads per-map projection constants from an asset into parallel
 * lists indexed by mapToUse. The touch, GPS and restore paths all use those constants, with a
 * linear x and a Mercator y, to convert between degrees and map pixels. Selections live in fields
 * such as locValue, weekValue, elevValue and Selected_lat; onPause copies them to the application
 * object and onResume reads them back, and some handlers also push them there directly. Location
 * updates follow a fixed chain: permission request, then a settings check, then
 * requestLocationUpdates. Its callback refreshes the GPS readout and, once per tick of the GPS
 * box, places the reading on the map and selects the matching elevation and the current week.
 */
package com.eldelix.newmexicowildflowers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePlace extends AppCompatActivity {

    /**
     * Both are indices into elevSelect, 0 to 17, read from the application in onResume; icons
     * outside the range are hidden there, and a GPS-derived elevation index is clamped into it in
     * updateLocationUI.
     */
    int minElev;    // lowest and highest elevation range that may be selected
    int maxElev;
    /**
     * Application context, used in onCreate to open the map asset.
     */
    Context context;
    /**
     * True for meters: it makes setElevation choose tElevArrayM, and it sets the unit of the GPS
     * elevation readout.
     */
    boolean metric;
    /**
     * Mirrors the GPS checkbox, and updateLocationUI shows nothing while it is false; onPause
     * saves it before stopLocationUpdates can clear it, so onResume restarts updates when the box
     * was ticked.
     */
    boolean GPS_enabled;
    /**
     * Set when the location permission is refused; from then on onGPSClicked unticks the box and
     * returns at once.
     */
    boolean GPS_denied;
    /**
     * Latitude and longitude of the latest GPS reading in degrees, zeroed when the box is
     * unticked; coordinatesToMap projects these.
     */
    double GPS_lat, GPS_lon;
    /**
     * Label table for the current unit, chosen in setElevation; it stays null until onResume first
     * calls setElevation, so the label lookup in itemClicked relies on onResume having run.
     */
    String elevData[];

    /**
     * Location code: "la" after the home reset; otherwise "l" plus the fifth character of the
     * map's name, and for a point selection also the cell number celly + rows * cellx.
     */
    private String locValue;
    /**
     * -1 for none, otherwise month * 4 + week in 0..47; it indexes allWeeks directly and tMonArray
     * at weekValue + 1.
     */
    private int weekValue;

    /**
     * -1 for none, otherwise an index 0..17 into elevSelect; label text is taken from
     * elevData[elevValue + 1], so -1 shows the "Not Specified" entry.
     */
    private int elevValue = -1;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;;

    /**
     * Chosen point in degrees; a latitude of exactly 0 is treated everywhere as no selection.
     */
    double Selected_lat = 0;
    double Selected_lon = 0;
    /**
     * One-shot flag set when the GPS box is ticked; the next reading shown by updateLocationUI
     * clears it and places that reading on the map.
     */
    boolean PutLocationOnMap = false;

    /**
     * -1 or 0..11: the highlighted month, whose week row in weekSelect is the one made visible.
     */
    private int monthValue = -1;
    /**
     * Views last highlighted, kept so the next selection can undo their alpha, margin or border.
     */
    private ImageView lastMonthImage = null;
    private ImageView lastWeekImage = null;
    /**
     * 49 labels: index 0 for no time, then four per month, read at weekValue + 1; for example
     * weekValue 22, June's third week, gives index 23.
     */
    private final String []tMonArray = {"Observation Time: Not Specified.",

            "January, 1st week",
            "January, 2nd week",
            "January, 3rd week",
            "January, last week",

            "February, 1st week",
            "February, 2nd week",
            "February, 3rd week",
            "February, last week",

            "March, 1st week",
            "March, 2nd week",
            "March, 3rd week",
            "March, last week",

            "April, 1st week",
            "April, 2nd week",
            "April, 3rd week",
            "April, last week",

            "May, 1st week",
            "May, 2nd week",
            "May, 3rd week",
            "May, last week",

            "June, 1st week",
            "June, 2nd week",
            "June, 3rd week",
            "June, last week",

            "July, 1st week",
            "July, 2nd week",
            "July, 3rd week",
            "July, last week",

            "August, 1st week",
            "August, 2nd week",
            "August, 3rd week",
            "August, last week",

            "September, 1st week",
            "September, 2nd week",
            "September, 3rd week",
            "September, last week",

            "October, 1st week",
            "October, 2nd week",
            "October, 3rd week",
            "October, last week",

            "November, 1st week",
            "November, 2nd week",
            "November, 3rd week",
            "November, last week",

            "December, 1st week",
            "December, 2nd week",
            "December, 3rd week",
            "December, last week"
    };

    /**
     * One icon per month, indexed by monthValue; unselected icons are set to alpha 128 and the
     * selected one to 255 with a 30-pixel left margin.
     */
    private final int[] monthSelect = {
            R.id.month00, R.id.month01, R.id.month02, R.id.month03,
            R.id.month04, R.id.month05, R.id.month06, R.id.month07,
            R.id.month08, R.id.month09, R.id.month10, R.id.month11
    };
    /**
     * Per month, the row holding that month's four week icons; selecting a month makes its row
     * visible.
     */
    private final int[] weekSelect = {
            R.id.weeks00, R.id.weeks01, R.id.weeks02, R.id.weeks03,
            R.id.weeks04, R.id.weeks05, R.id.weeks06, R.id.weeks07,
            R.id.weeks08, R.id.weeks09, R.id.weeks10, R.id.weeks11
    };
    /**
     * All 48 week icons, indexed month * 4 + week, so March's first week (month 2, week 0) is
     * index 8.
     */
    private final int[] allWeeks = {
            R.id.week00, R.id.week01, R.id.week02, R.id.week03,
            R.id.week04, R.id.week05, R.id.week06, R.id.week07,
            R.id.week08, R.id.week09, R.id.week10, R.id.week11,
            R.id.week12, R.id.week13, R.id.week14, R.id.week15,
            R.id.week16, R.id.week17, R.id.week18, R.id.week19,
            R.id.week20, R.id.week21, R.id.week22, R.id.week23,
            R.id.week24, R.id.week25, R.id.week26, R.id.week27,
            R.id.week28, R.id.week29, R.id.week30, R.id.week31,
            R.id.week32, R.id.week33, R.id.week34, R.id.week35,
            R.id.week36, R.id.week37, R.id.week38, R.id.week39,
            R.id.week40, R.id.week41, R.id.week42, R.id.week43,
            R.id.week44, R.id.week45, R.id.week46, R.id.week47
    };

    /**
     * Upper bounds in feet of the 18 elevation bands; the index of the first bound above an
     * elevation is its elevValue, e.g. 1,500 m is 4,921 ft, which first falls below 5,000 at index
     * 10, the "4,000 to 5,000 feet" band.
     */
    private final int [] ElevDataX = {
            65,250,500,750,1000,1500,2000,2500,3000,4000,5000,6000,7000,8000,9000,10000,11000,999999
    };

    /**
     * Elevation icon that last got the black border; onResume looks it up again from elevSelect
     * whenever a band is selected.
     */
    private ImageView lastElevImage = null;

    /**
     * Feet labels, read at elevValue + 1 so that entry 0 covers -1; they contain bold tags and are
     * passed through Html.fromHtml.
     */
    private final String[] tElevArray = {"Elevation: Not Specified.",
            "Elevation: <b>0 to 65 feet</b>",
            "Elevation: <b>65 to 250 feet</b>",
            "Elevation: <b>250 to 500 feet</b>",
            "Elevation: <b>500 to 750 feet</b>",
            "Elevation: <b>750 to 1,000 feet</b>",
            "Elevation: <b>1,000 to 1,500 feet</b>",
            "Elevation: <b>1,500 to 2,000 feet</b>",
            "Elevation: <b>2,000 to 2,500 feet</b>",
            "Elevation: <b>2,500 to 3,000 feet</b>",
            "Elevation: <b>3,000 to 4,000 feet</b>",
            "Elevation: <b>4,000 to 5,000 feet</b>",
            "Elevation: <b>5,000 to 6,000 feet</b>",
            "Elevation: <b>6,000 to 7,000 feet</b>",
            "Elevation: <b>7,000 to 8,000 feet</b>",
            "Elevation: <b>8,000 to 9,000 feet</b>",
            "Elevation: <b>9,000 to 10,000 feet</b>",
            "Elevation: <b>10,000 to 11,000 feet</b>",
            "Elevation: <b>above 11,000 feet</b>"
    };

    /**
     * Metric labels in the same order and count as tElevArray, so an elevValue keeps its meaning
     * when the unit changes.
     */
    private final String[] tElevArrayM = {"Elevation: Not Specified.",
            "Elevation: <b>0 to 20 meters</b>",
            "Elevation: <b>20 to 75 meters</b>",
            "Elevation: <b>75 to 150 meters</b>",
            "Elevation: <b>150 to 230 meters</b>",
            "Elevation: <b>230 to 300 meters</b>",
            "Elevation: <b>300 to 450 meters</b>",
            "Elevation: <b>450 to 600 meters</b>",
            "Elevation: <b>600 to 750 meters</b>",
            "Elevation: <b>750 to 900 meters</b>",
            "Elevation: <b>900 to 1200 meters</b>",
            "Elevation: <b>1200 to 1500 meters</b>",
            "Elevation: <b>1500 to 1800 meters</b>",
            "Elevation: <b>1800 to 2150 meters</b>",
            "Elevation: <b>2150 to 2450 meters</b>",
            "Elevation: <b>2450 to 2750 meters</b>",
            "Elevation: <b>2750 to 3050 meters</b>",
            "Elevation: <b>3050 to 3350 meters</b>",
            "Elevation: <b>above 3350 meters</b>"
    };


    /**
     * Index of the current map into every per-map list below; home resets it to 0, and with
     * singleMap false, map 0 is the one touched to choose another map.
     */
    private Integer mapToUse = 0;
    private boolean singleMap = true;       // single map/location only

    /**
     * Parallel lists filled in onCreate, one entry per map block of map/map.txt in file order; one
     * index selects a map's name, pixel size, projection constants, grid and zone name.
     */
    private List<String> mapName = new ArrayList<>();    // map names
    private List<Integer> width = new ArrayList<>();
    private List<Integer> height = new ArrayList<>();
    /**
     * Projection constants: pixel x = xlon * longitude + xconst (plus xlat * latitude in
     * onResume), and pixel y = ylat * ln(tan(lat / 2 + 45 degrees)) + yconst (plus ylon *
     * longitude in onResume).
     */
    private List<Double> xlon = new ArrayList<>();
    private List<Double> xlat = new ArrayList<>();
    private List<Double> xconst = new ArrayList<>();
    private List<Double> ylat = new ArrayList<>();
    private List<Double> ylon = new ArrayList<>();
    private List<Double> yconst = new ArrayList<>();
    /**
     * Grid of cells each map is split into; a point's cell gives the number appended to locValue
     * and the 3 by 3 cell box drawn around it.
     */
    private List<Integer> rows = new ArrayList<>();
    private List<Integer> cols = new ArrayList<>();
    private List<String> zname = new ArrayList<>();

    /**
     * Updates are requested every 10 seconds and accepted as often as every 5.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Matches this activity's permission request in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    private static final String TAG = TimePlace.class.getSimpleName();
    /**
     * Bundle keys written by onSaveInstanceState and read back by updateValuesFromBundle.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Both are built in onCreate; the settings client checks the device location settings before
     * the fused client is asked for updates.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;

    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Most recent reading, from the callback or the saved bundle; while it is null,
     * updateLocationUI shows nothing.
     */
    private Location mCurrentLocation;

    // UI Widgets.
    private TextView mLatitudeTextView;
    private TextView mLongitudeTextView;
    private TextView mElevationTextView;
    private TextView mLastUpdateTimeTextView;

    private String mLastUpdateTime;

    /**
     * The 18 elevation icons, indexed by elevValue; the last two digits of each id's resource name
     * give that same index in itemClicked.
     */
    private final int[] elevSelect = {
            R.id.elev00, R.id.elev01, R.id.elev02, R.id.elev03,
            R.id.elev04, R.id.elev05, R.id.elev06, R.id.elev07,
            R.id.elev08, R.id.elev09, R.id.elev10, R.id.elev11,
            R.id.elev12, R.id.elev13, R.id.elev14, R.id.elev15,
            R.id.elev16, R.id.elev17
    };

    /**
     * Touch point in view pixels, -1 when there is none, and the cell box (left, top, width,
     * height) handed to the map view's setXY.
     */
    Float GmapX = -1.f;
    Float GmapY = -1.f;
    Float Gfx = 0.f;
    Float Gfy = 0.f;
    Float Gfw = 0.f;
    Float Gfh = 0.f;
    /**
     * Map-image pixels per view pixel, width.get(mapToUse) divided by the view width, used to turn
     * a touch into image coordinates.
     */
    Float Xscale = 1.f;
    Float Yscale = 1.f;
    int resetCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("iii","TimePlace onCreate");
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        // The layout has to be set before any of the findViewById calls below.
        setContentView(R.layout.time_place);

        context = getApplicationContext();

        // Read the Map Names (and associated info) from map/map.txt
        BufferedReader br = null;
        // Each map takes four lines: a header with name, rows, cols and an optional zone name
        // whose underscores become spaces; then width and height; then xlon, xlat, xconst; then
        // ylat, ylon, yconst.
        try {
            String strLine;
            String mapN;
            InputStream is = context.getAssets().open("map/map.txt");
            br = new BufferedReader(new InputStreamReader(is));

            while (true) {
                strLine = br.readLine();
                // The loop stops at the first line whose fourth character is neither '0' nor '1',
                // so the map blocks have to be followed by such a line.
                mapN = String.valueOf(strLine.charAt(3));
                Log.d("123","Map "+strLine.trim()+", mapNumber="+mapN);

                // Process lines which start with a map number; stop at the first other line
                if (!mapN.equals("0") && !mapN.equals("1")) break;

                String[] parts = strLine.split(" ");
                mapName.add(parts[0]);
                // A three-field header has no zone name; any field count other than three or four
                // records a 0 by 0 grid.
                if (parts.length == 3) {
                    rows.add(Integer.parseInt(parts[1].trim()));
                    cols.add(Integer.parseInt(parts[2].trim()));
                    zname.add("");                  // no zone name
                }
                else if (parts.length == 4) {
                    rows.add(Integer.parseInt(parts[1].trim()));
                    cols.add(Integer.parseInt(parts[2].trim()));
                    zname.add(parts[3].trim().replace("_", " "));
                }
                else {
                    rows.add(0);
                    cols.add(0);
                    zname.add("");
                }
                // Each header must be followed by its three data lines, read without checks, which
                // keeps all the lists the same length.
                String strLine1 = br.readLine();
                String[] parts1 = strLine1.split(" ");
                width.add(Integer.parseInt(parts1[0].trim()));
                height.add(Integer.parseInt(parts1[1].trim()));
                Log.d("Map", "width=" + parts1[0] + " height=" + parts1[1]);

                String strLine2 = br.readLine();
                String[] parts2 = strLine2.split(" ");
                xlon.add(Double.parseDouble(parts2[0]));
                xlat.add(Double.parseDouble(parts2[1]));
                xconst.add(Double.parseDouble(parts2[2]));

                String strLine3 = br.readLine();
                String[] parts3 = strLine3.split(" ");
                ylat.add(Double.parseDouble(parts3[0]));
                ylon.add(Double.parseDouble(parts3[1]));
                yconst.add(Double.parseDouble(parts3[2]));
            }
        } catch (IOException e) {
            Log.d("tag","io exception opening map/map.txt");
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Log.d("tag","io exception closing map/map.txt");
            }
        }

        TextView tv = findViewById(R.id.location);
        tv.setText(Html.fromHtml("Select the Map you wish to Use"));

        mLatitudeTextView = findViewById(R.id.latitude_textview);
        mLongitudeTextView = findViewById(R.id.longitude_textview);
        mElevationTextView = findViewById(R.id.elevation_textview);
        mLastUpdateTimeTextView = findViewById(R.id.update_textview);

        mLastUpdateTime = "";

        // Restores the last reading after a config change; GPS_enabled is still false at this
        // point, so updateLocationUI draws nothing until onResume decides about GPS.
        updateValuesFromBundle(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // The request must exist before buildLocationSettingsRequest adds it; the callback does
        // not depend on either.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Touches on the map view pick a map or a point; a long press on the home icon opens
        // DisplayWebpageActivity with fixed name and page extras.
        MapView mapv = findViewById(R.id.map00);
        touchListener(mapv);

        ImageView homIV = findViewById(R.id.hom00);
        homIV.setOnLongClickListener((View v) -> {
            Intent intent;
            intent = new Intent(this, DisplayWebpageActivity.class);
            intent.putExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME","Test");
            intent.putExtra("com.eldelix.newmexicowildflowers.URI","test.html");
            startActivity(intent);
            return true;
        });

    }

    /**
     * Swaps the elevation label table and all 18 icons to the chosen unit, true for metric, then
     * rewrites the elevation text for the current elevValue, which must be in -1..17.
     */
    public void setElevation(boolean unit) {
        if (unit) {
            elevData = tElevArrayM;

            ImageView imageView = findViewById(R.id.elev00);
            imageView.setImageResource(R.drawable.elev10);
            imageView = findViewById(R.id.elev01);
            imageView.setImageResource(R.drawable.elev50);
            imageView = findViewById(R.id.elev02);
            imageView.setImageResource(R.drawable.elev110);
            imageView = findViewById(R.id.elev03);
            imageView.setImageResource(R.drawable.elev190);
            imageView = findViewById(R.id.elev04);
            imageView.setImageResource(R.drawable.elev260);
            imageView = findViewById(R.id.elev05);
            imageView.setImageResource(R.drawable.elev380);
            imageView = findViewById(R.id.elev06);
            imageView.setImageResource(R.drawable.elev520);
            imageView = findViewById(R.id.elev07);
            imageView.setImageResource(R.drawable.elev680);
            imageView = findViewById(R.id.elev08);
            imageView.setImageResource(R.drawable.elev820);
            imageView = findViewById(R.id.elev09);
            imageView.setImageResource(R.drawable.elev1000);
            imageView = findViewById(R.id.elev10);
            imageView.setImageResource(R.drawable.elev1300);
            imageView = findViewById(R.id.elev11);
            imageView.setImageResource(R.drawable.elev1600);
            imageView = findViewById(R.id.elev12);
            imageView.setImageResource(R.drawable.elev2000);
            imageView = findViewById(R.id.elev13);
            imageView.setImageResource(R.drawable.elev2300);
            imageView = findViewById(R.id.elev14);
            imageView.setImageResource(R.drawable.elev2600);
            imageView = findViewById(R.id.elev15);
            imageView.setImageResource(R.drawable.elev2900);
            imageView = findViewById(R.id.elev16);
            imageView.setImageResource(R.drawable.elev3200);
            imageView = findViewById(R.id.elev17);
            imageView.setImageResource(R.drawable.elev3500);
        }
        else {
            elevData = tElevArray;

            ImageView imageView = findViewById(R.id.elev00);
            imageView.setImageResource(R.drawable.elev30);
            imageView = findViewById(R.id.elev01);
            imageView.setImageResource(R.drawable.elev150);
            imageView = findViewById(R.id.elev02);
            imageView.setImageResource(R.drawable.elev400);
            imageView = findViewById(R.id.elev03);
            imageView.setImageResource(R.drawable.elev600);
            imageView = findViewById(R.id.elev04);
            imageView.setImageResource(R.drawable.elev900);
            imageView = findViewById(R.id.elev05);
            imageView.setImageResource(R.drawable.elev1200);
            imageView = findViewById(R.id.elev06);
            imageView.setImageResource(R.drawable.elev1700);
            imageView = findViewById(R.id.elev07);
            imageView.setImageResource(R.drawable.elev2200);
            imageView = findViewById(R.id.elev08);
            imageView.setImageResource(R.drawable.elev2700);
            imageView = findViewById(R.id.elev09);
            imageView.setImageResource(R.drawable.elev3500);
            imageView = findViewById(R.id.elev10);
            imageView.setImageResource(R.drawable.elev4500);
            imageView = findViewById(R.id.elev11);
            imageView.setImageResource(R.drawable.elev5500);
            imageView = findViewById(R.id.elev12);
            imageView.setImageResource(R.drawable.elev6500);
            imageView = findViewById(R.id.elev13);
            imageView.setImageResource(R.drawable.elev7500);
            imageView = findViewById(R.id.elev14);
            imageView.setImageResource(R.drawable.elev8500);
            imageView = findViewById(R.id.elev15);
            imageView.setImageResource(R.drawable.elev9500);
            imageView = findViewById(R.id.elev16);
            imageView.setImageResource(R.drawable.elev10500);
            imageView = findViewById(R.id.elev17);
            imageView.setImageResource(R.drawable.elev11500);
        }
        // elevValue -1 maps to entry 0, "Elevation: Not Specified."
        String newText = elevData[elevValue + 1];
        TextView tv0 = findViewById(R.id.elev);
        tv0.setText(Html.fromHtml(newText));
    }

    /**
     * The labels and icons change first, then the flag, then the GPS readout is redrawn so its
     * elevation uses the new unit.
     */
    public void selectMetric(View v) {
        Log.d("tag","Setting Metric Units");
        setElevation(true);
        metric = true;
        updateLocationUI();
    }

    /**
     * Same steps as selectMetric, for feet.
     */
    public void selectEnglish(View v) {
        Log.d("tag","Setting English Units");
        setElevation(false);
        metric = false;
        updateLocationUI();
    }

    /**
     * Acts only when the finger lifts; returning true consumes every event, so the view's own
     * click handling never runs and performClick is called by hand instead.
     */
    private void touchListener(View view){
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if(action == MotionEvent.ACTION_UP){
                v.performClick();
                GmapX = event.getX();
                GmapY = event.getY();
                int w = v.getWidth();
                int h = v.getHeight();
                Log.d("iiiloc","551 touch point is "+GmapX/w+", "+GmapY/h);
                Log.d("iiiloc","553 map dimensions "+w+", "+h+" -- "+width.get(mapToUse)+", "+height.get(mapToUse));

                // Touch point to image pixels, then the linear x inverted; e.g. with xlon 100,
                // xconst 10900 and Xscale 1, a touch at x 300 gives 300/100 - 10900/100 = -106
                // degrees longitude.
                Xscale = (float)width.get(mapToUse)/w;
                Yscale = (float)height.get(mapToUse) / h;
                double lon = Xscale*GmapX/xlon.get(mapToUse) - xconst.get(mapToUse)/xlon.get(mapToUse);
                // Inverse of y = ylat * ln(tan(lat/2 + pi/4)) + yconst: lat = 2 * atan(exp((y -
                // yconst) / ylat)) - pi/2, converted to degrees.
                double lat = (2.0*Math.atan(Math.exp(Yscale*GmapY/ylat.get(mapToUse) - yconst.get(mapToUse)/ylat.get(mapToUse))) - Math.PI/2.0)*180.0/Math.PI;
                Log.d("Map", "location coordinates "+lat+", "+lon+", mapToUse="+mapToUse);

                int posx, posy;
                // On map 0 with several maps, the touch picks a map: the coordinates read from map
                // 0 are projected onto each map in list order, and the first whose pixel lies
                // strictly inside its width and height becomes mapToUse; if none does, nothing
                // changes.
                if (mapToUse == 0 && singleMap == false) {
                    posx = -1;
                    posy = -1;
                    for (int i = 0; i < width.size(); i++) {
                        // Find the proper map for these coordinates
                        posx = (int) Math.round(xlon.get(i) * lon + xconst.get(i));
                        posy = (int) Math.round(Math.log(Math.tan(lat / 180.0 * Math.PI / 2.0 + Math.PI / 4)) * ylat.get(i) + yconst.get(i));
                        boolean xInside = false;
                        boolean yInside = false;
                        if (posx > 0 && posx < width.get(i)) xInside = true;
                        if (posy > 0 && posy < height.get(i)) yInside = true;
                        Log.d("Map", "Trial map " + i + ": " + posx + ", " + posy);
                        if (xInside && yInside) {
                            mapToUse = i;       // This is it!
                            locValue = "l"+String.valueOf(mapName.get(mapToUse).charAt(4));
                            Log.d("loc","583 set locValue="+locValue);
                            Selected_lat = 0;
                            Selected_lon = 0;
                            MapView mapv = findViewById(R.id.map00);
                            // The view is 600 pixels wide and its height keeps the image's aspect
                            // ratio, e.g. a 1200 by 900 image gives 450.
                            int lH = (int) (600. * height.get(mapToUse) / width.get(mapToUse));
                            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(600, lH);
                            mapv.setLayoutParams(parms);

                            // No point is marked yet; the cell box passes on whatever Gfx..Gfh
                            // last held.
                            mapv.setXY(mapToUse, -1.f, -1.f, Gfx, Gfy, Gfw, Gfh);
                            mapv.invalidate();
                            TextView tv = findViewById(R.id.location);
                            tv.setText(Html.fromHtml("Location: "+((MyApplication)getApplication()).getHomeLocation()));
                            ((MyApplication)getApplication()).setZname(zname.get(mapToUse));
                            break;
                        }
                    }
                    Log.d("Map", "New map " + mapToUse + ": " + posx + ", " + posy);
                } else {
                    // Otherwise the touch selects a point on the current map.
                    Selected_lat = lat;
                    Selected_lon = lon;

                    int r = rows.get(mapToUse);
                    int c = cols.get(mapToUse);
                    // The 3 by 3 box is centred on the touched cell: with w 600, c 10 and a touch
                    // at x 345, cellx is 5, Gfx is 4 * 60 = 240 and Gfw is 180.
                    int cellx = (int) (GmapX / w * c);
                    int celly = (int) (GmapY / h * r);
                    Gfx = ((float) (cellx - 1) * w / c);
                    Gfy = ((float) (celly - 1) * h / r);
                    Gfw = ((float) w * 3.0f / c);
                    Gfh = ((float) h * 3.0f / r);
                    Log.d("Map", "setXY " + mapToUse + ": " + Gfx + ", " + Gfy + ", " + Gfw + ", " + Gfh);

                    MapView mapv = findViewById(R.id.map00);
                    mapv.setXY(mapToUse, GmapX, GmapY, Gfx, Gfy, Gfw, Gfh);
                    mapv.invalidate();

                    // Shows two decimals; this path does not push the point to the application,
                    // which gets it in onPause.
                    String ss = String.format(Locale.ENGLISH, "%5.2f, %5.2f", Selected_lat, Selected_lon);
                    TextView tv = findViewById(R.id.location);
                    tv.setText(Html.fromHtml("Location: " + ss));

                    // Cells are numbered down each column: with 8 rows, cellx 5 and celly 3 the
                    // number is 3 + 8 * 5 = 43.
                    locValue = "l"+String.valueOf(mapName.get(mapToUse).charAt(4))+Integer.toString((celly + r * cellx));
                    Log.d("loc","626 set locValue="+locValue);
                }
            }
            return true;
        });

    }

    /**
     * Shared click handler for the home, month, week and elevation icons, chosen by the first
     * three letters of the view's resource name; the last two characters give the index, so each
     * such name must end in two digits, e.g. "month05" gives case "mon" with index 5.
     */
    public void itemClicked(View v) {

        String idType = getResources().getResourceEntryName(v.getId());

        int selectValue = Integer.parseInt(idType.substring(idType.length()-2));

        // create string representing the ID so you only have to type string.substr(len - 2) once
        String realIdType = idType.substring(0,3);
        switch (realIdType) {
            // Resets place, elevation and time of year: map 0 with no point, locValue "la" and all
            // highlights undone; the zeroed latitude and longitude are also written to the
            // application at once.
            case "hom":         // home
                ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(15);
                locValue = "la";
                Log.d("loc","747 set locValue="+locValue);
                mapToUse = 0;
                MapView mapv = findViewById(R.id.map00);
                int lH = (int) (600. * height.get(mapToUse) / width.get(mapToUse));
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(600, lH);
                mapv.setLayoutParams(parms);

                mapv.setXY(mapToUse, -1.f, -1.f, 0.f, 0.f, 0.f, 0.f);
                mapv.invalidate();
                TextView tv = findViewById(R.id.location);
                tv.setText(Html.fromHtml("Touch map to select a location"));

                Selected_lat = 0;
                Selected_lon = 0;
                ((MyApplication)getApplication()).setSelectedLAT(Selected_lat);
                ((MyApplication)getApplication()).setSelectedLON(Selected_lon);

                // reset the elevation
                if(elevValue != -1) {
                    lastElevImage.setBackgroundResource(R.drawable.image_border);
                    Log.d("iiiele","637 background clear elevValue="+elevValue);
                }
                elevValue = -1;

                // reset the time of year
                if (monthValue != -1) {
                    // Undoes the month highlight: dimmed, left margin back to 0 and its week row
                    // hidden.
                    lastMonthImage.setImageAlpha(128);
                    ViewGroup.MarginLayoutParams parm = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    parm.setMargins(0, 6, 0, 0);
                    findViewById(weekSelect[monthValue]).setVisibility(View.GONE);
                }
                monthValue = -1;
                if (weekValue != -1) {
                    lastWeekImage.setBackgroundResource(R.drawable.image_border);
                }
                weekValue = -1;
                break;

            case "mon":         // time of year

                // An open month is closed first, clearing its week, so only the newly chosen
                // month's row can remain visible.
                if (monthValue != -1) {
                    lastMonthImage.setImageAlpha(128);
                    ViewGroup.MarginLayoutParams parm = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    parm.setMargins(0, 6, 0, 0);
                    findViewById(weekSelect[monthValue]).setVisibility(View.GONE);
                    if (weekValue != -1) {
                        lastWeekImage.setBackgroundResource(R.drawable.image_border);
                        weekValue = -1;
                    }
                }

                // Clicking the selected month again clears it; a new month also selects its first
                // week, e.g. month 2 gives weekValue 8 and the label "March, 1st week".
                if (monthValue != selectValue) {
                    monthValue = selectValue;
                    lastMonthImage = (ImageView) v;
                } else monthValue = -1;
                if (monthValue != -1) {       // turn on the following weeks
                    findViewById(weekSelect[monthValue]).setVisibility(View.VISIBLE);
                    lastMonthImage.setImageAlpha(255);
                    ViewGroup.MarginLayoutParams parm = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    parm.setMargins(30, 6, 0, 0);
                    weekValue = monthValue * 4;
                    lastWeekImage = findViewById(allWeeks[weekValue]);
                    lastWeekImage.setBackgroundResource(R.drawable.image_black_border);
                }

                break;

            case "wee":         // week of month
                // Weeks use the same toggle, but only the border moves; the month stays selected.
                if (weekValue != -1) {
                    lastWeekImage.setBackgroundResource(R.drawable.image_border);
                }

                if (weekValue != selectValue) {
                    weekValue = selectValue;
                    lastWeekImage = (ImageView) v;
                } else weekValue = -1;

                if (weekValue != -1) {
                    lastWeekImage.setBackgroundResource(R.drawable.image_black_border);
                }
                break;

            case "ele":         // elevation range
                // Elevation bands use the same toggle on the black border.
                if(elevValue != -1) {
                    lastElevImage.setBackgroundResource(R.drawable.image_border);
                    Log.d("iiiele","591 background clear elevValue="+elevValue);
                }

                if(elevValue != selectValue) {
                    elevValue = selectValue;
                    lastElevImage = (ImageView) v;
                }
                else elevValue = -1;
                if(elevValue != -1) {
                    lastElevImage.setBackgroundResource(R.drawable.image_black_border);
                    Log.d("iiiele","601 background set elevValue="+elevValue);
                }

                break;
            default:
        }
        // Both labels are refreshed after every click, including unmatched names; -1 shows the
        // "Not Specified" entries.
        String newText = tMonArray[weekValue + 1];
        TextView tv0 = findViewById(R.id.month);
        tv0.setText(Html.fromHtml(newText));

        newText = elevData[elevValue + 1];
        tv0 = findViewById(R.id.elev);
        tv0.setText(Html.fromHtml(""+newText));
    }

    public void onGPSClicked(View view) {
        // Once permission has been refused, the box cannot be ticked here.
        if (GPS_denied) {
            CheckBox ChkGPS = findViewById(R.id.checkbox_GPS);
            ChkGPS.setChecked(false);
            return;
        }
        // Ticking asks for permission. The settings check starts at once only when permission is
        // already held; otherwise onRequestPermissionsResult starts updates once it is granted.
        GPS_enabled = ((CheckBox) view).isChecked();
        if ( GPS_enabled) {
            requestPermissions();
            // Flags the next reading to be placed on the map, whichever path ends up starting the
            // updates.
            PutLocationOnMap = true;
            if (checkPermissions()) startLocationUpdates();
        }
        else {
            // Unticking stops updates and resets the readout labels and the stored coordinates.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mLatitudeTextView.setText("Latitude");
            mLongitudeTextView.setText("Longitude");
            mElevationTextView.setText("Elevation");
            mLastUpdateTimeTextView.setText("Update Time");
            GPS_lat = 0;
            GPS_lon = 0;
        }
    }

    /**
     * Does anything only after a config change; keys missing from the bundle leave the defaults.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mCurrentLocation from the Bundle and update the UI to show the
            // correct latitude and longitude.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            // Update the value of mLastUpdateTime from the Bundle and update the UI.
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            updateLocationUI();
        }
    }

    /**
     * High accuracy, a 10-second interval and a 5-second fastest interval; this one request is
     * both checked against the settings and used for updates.
     */
    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Each result stores the newest location and the local time of day, then redraws the readout,
     * which may also place the reading on the map.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult){
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
    }

    /**
     * Wraps the request so the settings client can tell whether the device settings allow it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer from the resolution dialog started in startLocationUpdates; agreeing is only
        // logged, while declining turns GPS off here and in the application.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    GPS_enabled = false;
                    ((MyApplication)getApplication()).setGPSenabled(false);
                    break;
            }
        }
    }

    private void startLocationUpdates() {
        // Placeholder text stays until the first reading; settings are checked first, and updates
        // are requested only when the check passes.
        mLatitudeTextView.setText("GPS");
        mLongitudeTextView.setText("not");
        mElevationTextView.setText("Responding");
        mLastUpdateTimeTextView.setText("");


        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");

                        // Results are delivered on the calling thread's looper, the main thread
                        // here, so updateLocationUI may touch views.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Settings failures arrive as ApiException; a resolvable one shows a
                        // system dialog whose answer comes to onActivityResult, and an
                        // unresolvable one is toasted and turns GPS off.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(TimePlace.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(TimePlace.this, errorMessage, Toast.LENGTH_LONG).show();
                                GPS_enabled = false;
                        }

                        // Redraws the readout after either failure branch.
                        updateLocationUI();
                    }
                });
    }

    /**
     * Does nothing until there is a reading and GPS is on; otherwise it writes latitude,
     * longitude, elevation and time, copies the coordinates to the application, and on the first
     * reading after ticking places it on the map.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null && GPS_enabled) {
            double elevation = mCurrentLocation.getAltitude();
            double latitude = mCurrentLocation.getLatitude();
            double longitude = mCurrentLocation.getLongitude();
            mLatitudeTextView.setText(String.format(Locale.ENGLISH, "%s: %5.4f", "Lat", latitude));
            mLongitudeTextView.setText(String.format(Locale.ENGLISH, "%s: %5.4f", "Lon", longitude));
            if (metric) {
                mElevationTextView.setText(String.format(Locale.ENGLISH, "%s: %5.0f m", "Elevation", elevation));
            }
            else {
                // getAltitude is in meters; multiplying by 3.28084 gives feet.
                mElevationTextView.setText(String.format(Locale.ENGLISH, "%s: %5.0f ft", "Elevation", elevation*3.28084));
            }
            mLastUpdateTimeTextView.setText(String.format(Locale.ENGLISH, "%s: %s", "Time",
                    mLastUpdateTime));
            GPS_lat = latitude;
            GPS_lon = longitude;
            ((MyApplication)getApplication()).setGPSLAT(GPS_lat);
            ((MyApplication)getApplication()).setGPSLON(GPS_lon);

            if (PutLocationOnMap == true) {
                PutLocationOnMap = false;
                int elevValue;
                // The loop stops at the first bound above the height; if no bound is above it, the
                // index ends at 18, and clamping then keeps it within minElev..maxElev.
                double elfeet = elevation * 3.28084;
                for (elevValue = 0; elevValue < ElevDataX.length; elevValue++) {
                    if (ElevDataX[elevValue] > elfeet) break;
                }
                if (elevValue < minElev) elevValue = minElev;         // do not allow out of range elevations
                if (elevValue > maxElev) elevValue = maxElev;
                Log.d("iiiele", "1099 First GPS reading=" + GPS_lat + ", " + GPS_lon);
                coordinatesToMap(elevValue);
            }
        }
    }

    /**
     * Places the GPS reading: it takes the first map, in list order, whose projected pixel lies
     * strictly inside, marks the point and its 3 by 3 cell box, applies the given elevation index
     * and the current week, and pushes the result to the application; if no map contains the
     * point, only the location text changes.
     */
    void coordinatesToMap(int elevValue) {
        for (int i = 0; i < width.size(); i++) {
            // Find the proper map for these coordinates
            float posx = (int) Math.round(GPS_lon * xlon.get(i) + xconst.get(i));
            float posy = (int) Math.round(Math.log(Math.tan(GPS_lat / 180.0 * Math.PI / 2.0 + Math.PI / 4)) * ylat.get(i) + yconst.get(i));
            boolean xInside = false;
            boolean yInside = false;
            if (posx > 0 && posx < width.get(i)) xInside = true;
            if (posy > 0 && posy < height.get(i)) yInside = true;
            Log.d("Map", "Trial map " + i + ": " + posx + ", " + posy);
            if (xInside && yInside) {
                mapToUse = i;
                ((MyApplication)getApplication()).setmapToUse(mapToUse);
                Selected_lat = GPS_lat;
                Selected_lon = GPS_lon;
                ((MyApplication)getApplication()).setSelectedLAT(Selected_lat);
                ((MyApplication)getApplication()).setSelectedLON(Selected_lon);
                MapView mapv = findViewById(R.id.map00);
                int lH = (int) (600. * height.get(mapToUse) / width.get(mapToUse));
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(600, lH);
                mapv.setLayoutParams(parms);
                // Image pixels to view pixels: the view is 600 wide, so on a 1200-pixel image each
                // coordinate is halved.
                double sc = 600 / (double)width.get(mapToUse);
                float mapX = (float)(sc*posx);
                float mapY = (float)(sc*posy);

                int r = rows.get(mapToUse);
                int c = cols.get(mapToUse);
                // Cell and box sizes come from the view's size, as in the touch path.
                int cellx = (int) (mapX / 600.f * c);
                int celly = (int) (mapY / lH * r);
                Gfx = ((float) (cellx - 1) * 600.f / c);
                Gfy = ((float) (celly - 1) * lH / r);
                Gfw = (600.f * 3.0f / c);
                Gfh = ((float)lH * 3.0f / r);
                Log.d("Map", "setXY "+mapToUse+": "+Gfx+", "+Gfy+", "+Gfw+", "+Gfh);

                mapv.setXY(mapToUse, mapX, mapY, Gfx, Gfy, Gfw, Gfh);
                mapv.invalidate();

                String ss = String.format(Locale.ENGLISH,"%5.2f, %5.2f",Selected_lat,Selected_lon);
                TextView tv = findViewById(R.id.location);
                tv.setText(Html.fromHtml("Location: " + ss));

                locValue = "l"+String.valueOf(mapName.get(mapToUse).charAt(4))+Integer.toString((celly + r * cellx));
                Log.d("loc","1169 set locValue="+locValue);
                // setup the rest of the menu to reflect the selection
                if(this.elevValue != -1) {
                    lastElevImage.setBackgroundResource(R.drawable.image_border);
                    Log.d("iiiele","1175 background clear elevValue="+this.elevValue);
                }
                this.elevValue = elevValue;

                if(elevValue != -1) {
                    lastElevImage = findViewById(elevSelect[elevValue]);
                    lastElevImage.setBackgroundResource(R.drawable.image_black_border);
                    Log.d("iiiele", "966 background set elevValue=" + this.elevValue+" "+elevValue);
                }
                // reset the time of year
                if (monthValue != -1) {
                    lastMonthImage.setImageAlpha(128);
                    ViewGroup.MarginLayoutParams parm = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    parm.setMargins(0, 6, 0, 0);
                    findViewById(weekSelect[monthValue]).setVisibility(View.GONE);
                    if (weekValue != -1) {
                        lastWeekImage.setBackgroundResource(R.drawable.image_border);
                        weekValue = -1;
                    }
                }
                // Set the time of year to this week
                Calendar calendar = Calendar.getInstance();
                // Time of year becomes the current week: days 1 to 8 are week 0, and day 31 gives
                // 4 and is clamped to 3; e.g. 16 June gives 15 / 7.5 = 2, so weekValue is 5 * 4 +
                // 2 = 22.
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int monthOfYear = calendar.get(Calendar.MONTH);  // 0 - 11
                int weekOfMonth = (int) ((float) (dayOfMonth-1) / 7.5f);       // 0 - 3
                if (weekOfMonth > 3) weekOfMonth = 3;           // in case the month is 31 days long
                weekValue = monthOfYear * 4 + weekOfMonth;
                // setTimeOfYear then highlights that month and week and rewrites the label.
                setTimeOfYear(weekValue);

                ((MyApplication)getApplication()).setElevValue(this.elevValue);
                ((MyApplication)getApplication()).setLastElevImage(lastElevImage);
                ((MyApplication)getApplication()).setLocValue(locValue);
                ((MyApplication)getApplication()).setWeekValue(weekValue);
                return;      // found the map, no need to continue
            }
        }
        // Reached only when no map contains the reading; the map and the selection are left as
        // they were.
        TextView tv = findViewById(R.id.location);
        tv.setText(Html.fromHtml("Location: GPS out of Region"));
        Log.d("iiiloc","1169 GPS out of region.");
    }

    /**
     * Acts only while GPS_enabled is set; the flag clears once removal completes, after onPause
     * has already saved it.
     */
    private void stopLocationUpdates() {
        if (!GPS_enabled) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        GPS_enabled = false;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        //restore global variables from the application and set menu to match
        minElev = ((MyApplication)getApplication()).getminElev();
        maxElev = ((MyApplication)getApplication()).getmaxElev();
        metric = ((MyApplication)getApplication()).getMETRIC();
        GPS_enabled = ((MyApplication)getApplication()).getGPSenabled();
        GPS_denied = ((MyApplication)getApplication()).getGPSdenied();
        elevValue = ((MyApplication)getApplication()).getElevValue();
        lastElevImage = ((MyApplication)getApplication()).getLastElevImage();
        locValue = ((MyApplication)getApplication()).getLocValue();
        weekValue = ((MyApplication)getApplication()).getWeekValue();
        GPS_lat = ((MyApplication)getApplication()).getGPSLAT();
        GPS_lon = ((MyApplication)getApplication()).getGPSLON();
        Selected_lat = ((MyApplication)getApplication()).getSelectedLAT();
        Selected_lon = ((MyApplication)getApplication()).getSelectedLON();
        mapToUse = ((MyApplication)getApplication()).getmapToUse();

        // setElevation runs first because it sets elevData, which every later label lookup needs.
        setElevation(metric);
        RadioButton rb;
        if (metric) rb = findViewById(R.id.selectMetric);
        else rb = findViewById(R.id.selectEnglish);
        rb.setChecked(true);

        // Hides elevation icons outside minElev..maxElev; 17 is the last index of elevSelect.
        for (int i=0; i<=17; i++){
            if (i < minElev || i > maxElev) {
                findViewById(elevSelect[i]).setVisibility(View.GONE);
            }
        }
        if(elevValue != -1) {
            // The stored view is replaced by this activity's own icon for the same index.
            lastElevImage = findViewById(elevSelect[elevValue]);
            lastElevImage.setBackgroundResource(R.drawable.image_black_border);
            Log.d("iiiele","1071 background set elevValue="+elevValue);
        }

        // Labels go back to their headings; a running update stream overwrites them.
        mLatitudeTextView.setText("Latitude");
        mLongitudeTextView.setText("Longitude");
        mElevationTextView.setText("Elevation");
        mLastUpdateTimeTextView.setText("Update Time");

        // Updates restart only if the box was ticked and permission still holds; otherwise GPS is
        // turned off and the box is unticked.
        if (GPS_enabled && checkPermissions()) {
            startLocationUpdates();
            updateLocationUI();
        }
        else {
            stopLocationUpdates();
            GPS_enabled = false;
        }
        CheckBox ChkGPS = findViewById(R.id.checkbox_GPS);
        ChkGPS.setChecked(GPS_enabled);

        // set time of year and map choice
        setTimeOfYear(weekValue);
        TextView tv = findViewById(R.id.location);

        // With singleMap true the else branch runs; there, a latitude of 0 means no point, so the
        // application's home location is shown instead.
        if (mapToUse == 0 && singleMap == false) {
            tv.setText(Html.fromHtml("Select the Map you wish to Use"));
        }
        else {
            if (Selected_lat == 0.) {
                tv.setText(Html.fromHtml("Location: " + ((MyApplication) getApplication()).getHomeLocation()));
            } else {
                String ss = String.format(Locale.ENGLISH, "%5.2f, %5.2f", Selected_lat, Selected_lon);
                tv.setText(Html.fromHtml("Location: " + ss));
            }
        }

        MapView mapv = findViewById(R.id.map00);

        // View height for a 600-pixel-wide view, as in the other paths.
        int lH = (int) (600. * height.get(mapToUse) / width.get(mapToUse));

        // Re-projects the saved point onto the current map, here with the xlat and ylon terms,
        // scales it to view pixels and rebuilds the 3 by 3 cell box.
        if (Selected_lat !=  0) {
            int m = (int) Math.round((Selected_lon * xlon.get(mapToUse) + Selected_lat * xlat.get(mapToUse) + xconst.get(mapToUse)));
            int n = (int) Math.round((Math.log(Math.tan(Selected_lat / 180.0 * Math.PI / 2.0 + Math.PI / 4)) * ylat.get(mapToUse) + Selected_lon * ylon.get(mapToUse) + yconst.get(mapToUse)));
            double scale = 600. / width.get(mapToUse);
            GmapX = (float)((double) m*scale);
            GmapY = (float)((double) n*scale);
            if (m >= 0 && m < width.get(mapToUse)) ;
            else ;
            if (n >= 0 && n < height.get(mapToUse)) ;
            else ;

            int r = rows.get(mapToUse);
            int c = cols.get(mapToUse);
            int cellx = (int) (GmapX * c / 600.f);
            int celly = (int) (GmapY * r / lH);
            Gfx = ((float) (cellx - 1) * 600.f / c);
            Gfy = ((float) (celly - 1) * lH / r);
            Gfw = (600.f * 3.0f / c);
            Gfh = ((float)lH * 3.0f / r);
        }
        else {      // no selection, set non-view entry values
            GmapX = -1.f;
            GmapY = -1.f;
            Gfx = 0.f;
            Gfy = 0.f;
            Gfw = 0.f;
            Gfh = 0.f;
        }
        // The layout size and marker values are handed to the map view in the same form the touch
        // and GPS paths use.
        mapv.setLayoutParams(new LinearLayout.LayoutParams(600, lH));
        mapv.setXY(mapToUse, GmapX, GmapY, Gfx, Gfy, Gfw, Gfh);

        resetCount = 0;
        Log.d("iii","TimePlace onResume");
    }

    /**
     * Highlights a week, 0..47, and its month, or clears both for -1, after dimming every month
     * icon; it reads the weekValue field, not the parameter, to decide whether to clear the
     * previous week's border. E.g. week 22 gives month 5, row weekSelect[5] and label index 23.
     */
    void setTimeOfYear(int week) {

        for(int elem : monthSelect) {
            ImageView image = findViewById(elem);
            image.setImageAlpha(128);
        }

        if (weekValue != -1 ) {
            if(lastWeekImage != null) lastWeekImage.setBackgroundResource(R.drawable.image_border);
        }

        if (week != -1) {
            monthValue = week / 4;
            lastMonthImage = findViewById(monthSelect[monthValue]);
            lastWeekImage = findViewById(allWeeks[week]);

            findViewById(weekSelect[monthValue]).setVisibility(View.VISIBLE);
            lastMonthImage.setImageAlpha(255);
            ViewGroup.MarginLayoutParams parm = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
            parm.setMargins(30, 6, 0, 0);
            lastWeekImage.setBackgroundResource(R.drawable.image_black_border);
        }
        else {
            // With -1, the remembered views are dropped, so later code sees no highlighted month
            // or week.
            monthValue = -1;
            lastMonthImage = null;
            lastWeekImage = null;
        }
        String newText = tMonArray[week+1];
        TextView tv0 = findViewById(R.id.month);
        tv0.setText(Html.fromHtml(newText));

    }

    @Override
    protected void onPause() {
        // Saves every selection to the application before stopping updates, so the saved GPS flag
        // still matches the box.
        super.onPause();

        // save global variables to share with other activities
        ((MyApplication)getApplication()).setMETRIC(metric);
        ((MyApplication)getApplication()).setGPSenabled(GPS_enabled);
        ((MyApplication)getApplication()).setGPSdenied(GPS_denied);
        ((MyApplication)getApplication()).setElevValue(elevValue);
        ((MyApplication)getApplication()).setLastElevImage(lastElevImage);
        ((MyApplication)getApplication()).setLocValue(locValue);
        ((MyApplication)getApplication()).setWeekValue(weekValue);
        ((MyApplication)getApplication()).setGPSLAT(GPS_lat);
        ((MyApplication)getApplication()).setGPSLON(GPS_lon);
        ((MyApplication)getApplication()).setSelectedLAT(Selected_lat);
        ((MyApplication)getApplication()).setSelectedLON(Selected_lon);
        ((MyApplication)getApplication()).setmapToUse(mapToUse);

        stopLocationUpdates();
        Log.d("iii","TimePlace onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the location and its time go into the bundle; selections travel through the
        // application object instead.
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        // Indefinite length: the snackbar stays until its action runs or it is dismissed.
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    private boolean checkPermissions() {
        // Only fine location is checked, matching the permission requested below.
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // In the rationale case the request is made only when OK is pressed; either way the answer
        // arrives in onRequestPermissionsResult.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");

            showSnackbar(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(TimePlace.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });

        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(TimePlace.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionResult");
        // Starts updates only if the box is still ticked; a refusal sets GPS_denied, which onPause
        // saves, and offers a button to the app's system settings page.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                if (GPS_enabled) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            } else {
                GPS_denied = true;
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        BuildConfig.APPLICATION_ID, null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * The remaining lifecycle hooks only log.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("iii","TimePlace onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("iii","TimePlace onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("iii","TimePlace onDestroy");
    }
}
