/*
 * Shows a searchable list of plants built from bundled tab-separated asset files and lets the user
 * record sightings into a per-log file in the app's files directory, optionally stamped with GPS
 * coordinates. onCreate loads the assets with get_ss2, and processList then fills searchResults,
 * the same list the adapter displays; each keystroke in the filter box reruns processList and
 * refreshes the adapter. Logging from a row's check box or its context menu goes through
 * enterIntoLog, which reloads the log with get_plant_list, adds one line and rewrites the whole
 * file with put_plant_list. Location state is shared with the application object: onResume reads
 * it and starts or stops fused location updates, and onPause writes it back.
 */
package com.eldelix.newmexicowildflowers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The search results list is handed to the adapter only once, so every refresh changes that same
 * list in place instead of replacing it.
 */
public class ThumbScroller extends AppCompatActivity {
    /**
     * Name of the current log; it is read again from the application object before use, because
     * another screen can change it.
     */
    private String  selectedLog;

    /**
     * Shared by reference with ourCBA, so processList clears and refills it, and
     * notifyDataSetChanged must follow each refill for the view to update.
     */
    private ArrayList<SearchResults> searchResults = new ArrayList<SearchResults>();
    private MyCustomBaseAdapter ourCBA;

    Context context;

    /**
     * Entries of the selected log, keyed by a whole tab-joined line whose first field is a
     * lowercase sort key, so TreeMap iteration gives the order in which lines are written to the
     * file; the values are always empty strings.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();

    /**
     * True after leaving through a context-menu action or the log menu, and false after a plain
     * tap; onResume rebuilds the rows only when it is true.
     */
    private Boolean wentToPlantLists = false;
    private Boolean sortByScientificName = true;

    public ThumbScroller() {
        selectedLog = "";
    }

    /**
     * These three are copied from the application object in onResume and written back in onPause;
     * enterIntoLog treats a latitude of exactly 0.0 as having no fix.
     */
    boolean GPS_enabled;
    double GPS_lat;
    double GPS_lon;

    private static final String TAG = "TimePlace";
    /**
     * Request codes that tell the permission result apart from the settings-resolution result.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final int REQUEST_CHECK_SETTINGS = 1;

    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Updates are requested every 10 s, and are accepted as often as every 5 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * ss2 holds one raw line per species from ss2.tsv, with the header skipped; the four lists
     * below are read line for line from parallel asset files and are looked up with the same
     * index, so all five must keep the same row order.
     */
    private ArrayList<String> ss2 = new ArrayList<String>();
    private ArrayList<String> ss2sn = new ArrayList<String>();
    private ArrayList<String> ss2cn = new ArrayList<String>();
    private ArrayList<String> ss2fn = new ArrayList<String>();
    private ArrayList<String> ss2usda = new ArrayList<String>();

    /**
     * Both are reset for each species inside the processList loop, so after it returns they hold
     * only the last species' result.
     */
    private Boolean matched_all = false;
    private Boolean matched_usda = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        setContentView(R.layout.thumb_scroller);

        // This must be set before processList, which finds the log file through
        // context.getFilesDir().
        context = getApplicationContext();
        // The assets must be loaded before the first processList, which indexes into these lists.
        get_ss2();
        // An empty filter builds the full list before the adapter is attached.
        processList("");

        final ListView theListView = findViewById(R.id.list);

        ourCBA = new MyCustomBaseAdapter(this, searchResults);
        theListView.setAdapter(ourCBA);

        // A plain tap passes the scientific name to the application object and opens the detail
        // page; clearing wentToPlantLists keeps onResume from rebuilding the rows when the user
        // comes back.
        theListView.setOnItemClickListener((parent, clicked, position, id) ->
        {
            Log.d("tap-", "position is " + position);
            wentToPlantLists = false;
            String theSName = searchResults.get(position).getSname();
            ((MyApplication) this.getApplication()).settheSName(theSName);
            Log.d("tap-", "the SName is " + theSName);

            Intent intent2 = new Intent(ThumbScroller.this, DisplayWebpage2.class);
            startActivity(intent2);
        });

        EditText editText = findViewById(R.id.editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A trailing newline (code point 10) is treated as Enter: the keyboard is toggled
                // and the text is reset without newlines, and the setText call fires this listener
                // again with the cleaned text, which then runs the filter.
                String s1 = s.toString();
                if(s1.length() > 0) {
                    int lastElementIndex = s1.length() - 1;
                    int lastElement = s1.codePointAt(lastElementIndex);
                    if(lastElement == 10) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        EditText editText = findViewById(R.id.editText);
                        editText.setText(s1.replace("\n", ""));
                        return;
                    }
                }

                // The rows are rebuilt on every change to the text, and the adapter is told so it
                // redraws them.
                processList(s1);
                ourCBA.notifyDataSetChanged();
            }
        });

        // processList also fetches the selected log itself, so these values only matter for the
        // context menu and later logging.
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();

        registerForContextMenu(theListView);

        mLastUpdateTime = "";
        // This restores the location and time saved by onSaveInstanceState; on a first launch the
        // bundle is null and nothing changes.
        updateValuesFromBundle(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Order matters here: the settings request is built from mLocationRequest, so
        // createLocationRequest must run before buildLocationSettingsRequest.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore the last known location and update time from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
        }
    }

    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Each callback keeps only the newest fix and copies its coordinates into GPS_lat
                // and GPS_lon, which are what enterIntoLog records.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    private void startLocationUpdates() {
        // The device's location settings are checked first, and updates are requested only on
        // success; they are delivered on the looper of the thread that runs the success listener.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // RESOLUTION_REQUIRED shows the system dialog, which reports back
                            // under REQUEST_CHECK_SETTINGS.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(ThumbScroller.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            // When the settings cannot be fixed, GPS is switched off here, and
                            // onPause stores that choice in the application object; other status
                            // codes fall through the switch with no action.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(ThumbScroller.this, errorMessage, Toast.LENGTH_LONG).show();
                                GPS_enabled = false;
                        }
                    }
                });
    }

    /**
     * The previous coordinates stay in place when there is no location.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            GPS_lat = mCurrentLocation.getLatitude();
            GPS_lon = mCurrentLocation.getLongitude();
        }
    }

    /**
     * Item ids 1 to 3 are the values onContextItemSelected switches on; the first title shows the
     * log name as last read into selectedLog.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(Menu.NONE, 1, Menu.NONE, "Log This Species in " + selectedLog);
        menu.add(Menu.NONE, 2, Menu.NONE, "Log with Comment");
        menu.add(Menu.NONE, 3, Menu.NONE, ((MyApplication) this.getApplication()).getAcceptedNames() );
    }

    public boolean onContextItemSelected(MenuItem item) {

        // The position of the long-pressed row indexes searchResults, and its check box view is
        // updated by enterIntoLog.
        AdapterView.AdapterContextMenuInfo menuInfoD = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Integer p = menuInfoD.position;
        View checkBoxView = menuInfoD.targetView.findViewById(R.id.checkBox);

        // This is set for every item, so returning from any context action rebuilds the rows in
        // onResume.
        wentToPlantLists = true;

        switch (item.getItemId()) {
            case 1: {
                enterIntoLog(p, checkBoxView);
                return true;
            }

            case 2: {
                // The returned value is the zero-based position of the new entry among the log's
                // data lines, with the header excluded; it is passed to the editor as the entry to
                // open.
                Integer lineNumber = enterIntoLog(p, checkBoxView);

                Intent intent = new Intent(ThumbScroller.this, EditObservation.class);
                intent.putExtra("com.eldelix.newmexicowildflowers.POSITION", lineNumber);
                startActivity(intent);
                return true;
            }

            case 3: {
                Intent intent = new Intent(ThumbScroller.this, ShowNames.class);
                // Hybrids are stored with " x " and shown here with the multiplication sign, e.g.
                // "Aaa x bbb" becomes "Aaa ×bbb".
                intent.putExtra("com.eldelix.newmexicowildflowers.SNAME", searchResults.get(p).getSname().replace(" x ", " \u00D7"));
                startActivity(intent);
                return true;
            }

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * This relies on the clicked view's tag holding the row position as an Integer.
     */
    public void onCheckClick(View view) {
        Integer p = (Integer)view.getTag();

        enterIntoLog(p, view);
    }

    /**
     * Reloads the log from its file into plantList and adds a tab line made of sort key, name,
     * common name, date and, when there is a fix, coordinates. It then marks the row checked and
     * rewrites the file, returning the entry's index from put_plant_list.
     */
    public Integer enterIntoLog(Integer p, View checkBoxView) {
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        get_plant_list(selectedLog);

        SearchResults temp = searchResults.get(p);

        // The hybrid marker is put into the " X" form used in the log keys, e.g. "Aaa x bbb"
        // becomes "Aaa Xbbb"; the toast turns it back into "Aaa × bbb".
        String sname = temp.getSname().replace(" x ", " X");
        String cname = temp.getCname();

        Toast.makeText(getApplicationContext(), "Adding " + sname.replace(" X", " \u00D7 ") + " to " + selectedLog, Toast.LENGTH_SHORT).show();
        String date = java.text.DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
        String sortKey = "";
        // The sort-key prefix decides where the line falls in the TreeMap, and so in the file.
        if (sortByScientificName) {
            sortKey = sname.toLowerCase();
        } else {
            sortKey = cname.toLowerCase();
        }

        String plantLine = null;

        // Coordinates are added only for a nonzero latitude, using Locale.ENGLISH so that the
        // decimal separator is a dot, e.g. 35.0844, -106.6504 gives "35.08440,-106.65040".
        if(GPS_lat != 0.0) {
            plantLine = TextUtils.join("\t", Arrays.asList(sortKey, sname, cname, date, String.format(Locale.ENGLISH, "%5.5f,%5.5f", GPS_lat, GPS_lon)));
        } else {
            plantLine = TextUtils.join("\t", Arrays.asList(sortKey, sname, cname, date));
        }

        // Only fully identical lines collapse, since the key includes the date and the
        // coordinates; logging the same species again normally adds a second line.
        plantList.put(plantLine, "");
        ((ImageView)checkBoxView).setImageResource(R.drawable.green_checked_box);
        // "C" marks the row as checked, the same code processList uses, while "B" means unchecked.
        temp.setCheck("C");
        searchResults.set(p, temp);

        return put_plant_list(selectedLog, plantLine);
    }

    // True when every search term is the start of at least one word of the name.
    private boolean allTermsMatch(String[] terms, String name) {
        // Terms are matched with a case-sensitive startsWith against the name as stored;
        // processList lowercases the terms. For example, the terms "blue" and "fl" both match
        // "blue flax".
        String words[] = name.split(" ");
        for (String term : terms) {
            boolean found = false;
            for (String word : words) {
                if (word.startsWith(term)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Normalises the filter and classifies each species index as a USDA-code, name or family
     * match, collecting entries into three buckets. It then reads the log to mark rows that are
     * already logged, fills searchResults bucket by bucket and sets the title to the count.
     */
    private void processList(String plainText) {
        searchResults.clear();

        // USDA code matches come first, then name matches, then family matches.
        ArrayList<String> thumbList = new ArrayList<String>();
        ArrayList<String> thumbListSN = new ArrayList<String>();
        ArrayList<String> thumbListFN = new ArrayList<String>();

        // After flattening, hyphens, commas and apostrophes are dropped and the case is lowered,
        // e.g. "Blue-Eyed, Grass" becomes "blueeyed grass".
        plainText = Strip.flattenToAscii(plainText);
        plainText = plainText.trim();
        plainText = plainText.replace("-", "").replace(",", "").replace("'", "").toLowerCase();
        plainText = plainText.trim();
        // Splitting is on runs of whitespace; an empty filter yields one empty term, but that case
        // is caught first by matched_all.
        String terms[] = plainText.split("\\s+");

        String usdaCode = "";
        // Only the indexes supplied by the application object are considered, in the order given;
        // each one indexes the five parallel lists.
        for(Integer index : ((MyApplication) this.getApplication()).getWINNERS()) {
            matched_usda = false;
            matched_all = plainText.length() == 0;

            boolean include = false;
            int match = 0;
            if (matched_all) {
                include = true;
            } else {
                // A USDA match needs a single term of more than three characters that begins the
                // stored code. The assignment inside the condition keeps usdaCode for the label
                // below and runs only when the first two tests pass.
                if (terms.length == 1 && plainText.length() > 3 && (usdaCode = ss2usda.get(index)).startsWith(plainText)) {
                    matched_usda = true;
                    Log.i("usda", "index = " + index + " plainText=" + plainText + " usda=" + usdaCode);
                    include = true;
                    match = 1;
                }

                // The name tests run in priority order, scientific then common then family, and
                // the first one that matches fixes the match type at 2, 3 or 4.
                if (!matched_usda) {
                    if (allTermsMatch(terms, ss2sn.get(index))) {
                        include = true;
                        match = 2;
                    } else if (allTermsMatch(terms, ss2cn.get(index))) {
                        include = true;
                        match = 3;
                    } else if (allTermsMatch(terms, ss2fn.get(index))) {
                        include = true;
                        match = 4;
                    }
                }
            }

            if (include) {

                // The ss2 fields used are: 0 the scientific name plus comma-separated aliases, 1
                // the common names, 3 the family shown in parentheses, 4 an optional family label
                // and 5 an optional nativity code.
                String parts[] = ss2.get(index).split("\t");
                // The accepted name before the first comma is kept and the " X" hybrid marker is
                // turned into " x ", e.g. "Aaa Xbbb" becomes "Aaa X bbb" and then "Aaa x bbb"; the
                // double-space pass handles names that are already spaced.
                String sname = parts[0].split(",")[0].replace(" X", " X ");
                sname = sname.replace("  ", " ");
                sname = sname.replace(" X ", " x ");
                // Exactly one space is left after each comma, e.g. "a,b, c" becomes "a,b,c" and
                // then "a, b, c".
                String cname = parts[1].replace(", ", ",");
                cname = cname.replace(",", ", ");

                // The codes n and x get labels, while o, p and a missing column give an empty
                // label; any other value is shown as it is.
                String nativeStatus = "";
                if (parts.length > 5) {
                    nativeStatus = parts[5];
                    if(nativeStatus.equals("n")) {
                        nativeStatus = "Native";
                    }
                    if(nativeStatus.equals("x")) {
                        nativeStatus = "Not Native";
                    }
                    if(nativeStatus.equals("o")) {
                        nativeStatus = "";
                    }
                    if(nativeStatus.equals("p")) {
                        nativeStatus = "";
                    }
                }

                String commonFamily = "(" + parts[3].trim() + ")";

                String showToLeft = "";
                if (parts.length > 4) {
                    showToLeft = parts[4].trim();
                }

                // " Family" is appended exactly once, so both "Aster" and "Aster Family" become
                // "Aster Family".
                if(showToLeft.trim().length() != 0) {
                    showToLeft = showToLeft.replace(" Family", "") + " Family";
                }

                // For a USDA match the family label is replaced by the code in upper case.
                if (match == 1) {
                    showToLeft = "USDA code: " + usdaCode.toUpperCase();
                }

                // The thumbnail path uses the name with the hybrid marker collapsed and spaces
                // turned into underscores, e.g. "Aaa x bbb" gives "thumbs/img/Aaa_Xbbb.jpg".
                String newName = "thumbs/img/" + sname.replace(" x ", " X").replace(" ", "_") + ".jpg";
                // The entry has seven tab-separated fields that the loops below unpack by
                // position, so no field may contain a tab.
                String entry =
                    sname + "\t" + cname + "\t" + match + "\t" + showToLeft +
                    "\t" + commonFamily + "\t" + nativeStatus + "\t" + newName;
                // Match type 1 goes first and type 4 last, while types 2 and 3 share the middle
                // bucket in the order given by getWINNERS.
                switch (match) {
                    case 1: {
                        thumbList.add(entry);
                        break;
                    }
                    case 4: {
                        thumbListFN.add(entry);
                        break;
                    }
                    default: {
                        thumbListSN.add(entry);
                        break;
                    }
                }
            }
        }

        // This local map, separate from the plantList field, holds the names already in the log,
        // converted to the " x " form the rows use, e.g. "Aaa ×bbb" becomes "Aaa Xbbb" and then
        // "Aaa x bbb".
        Map<String, String> plantList = new HashMap<String, String>();
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        String mFileName = "PlantList-" + selectedLog + ".tsv";
        File file = new File("" + context.getFilesDir(), mFileName);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Only the first field of each line is needed here, so the split stops after
                    // one tab.
                    String p[] = line.split("\t", 2);
                    String temp = p[0].replace(" \u00D7", " X");
                    temp = temp.replace(" X ", " X");
                    temp = temp.replace(" X", " x ");
                    plantList.put(temp, "x");
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The three loops fill searchResults in bucket order; a row is "C" when its name is
        // already in the log and "B" otherwise.
        for (String entry : thumbList) {
            String p[] = entry.split("\t");
            SearchResults item = new SearchResults();
            item.setSname(p[0]);
            item.setCname(p[1]);
            item.setMatchType(p[2]);
            item.setFname(p[3]);
            item.setFname2(p[4]);
            item.setNative(p[5]);
            item.setTname(p[6]);
            if (plantList.get(p[0]) != null) {
                item.setCheck("C");
            } else {
                item.setCheck("B");
            }

            searchResults.add(item);
        }

        for (String entry : thumbListSN) {
            String p[] = entry.split("\t");
            SearchResults item = new SearchResults();
            item.setSname(p[0]);
            item.setCname(p[1]);
            item.setMatchType(p[2]);
            item.setFname(p[3]);
            item.setFname2(p[4]);
            item.setNative(p[5]);
            item.setTname(p[6]);
            if (plantList.get(p[0]) != null) {
                item.setCheck("C");
            } else {
                item.setCheck("B");
            }

            searchResults.add(item);
        }

        for (String entry : thumbListFN) {
            String p[] = entry.split("\t");
            SearchResults item = new SearchResults();
            item.setSname(p[0]);
            item.setCname(p[1]);
            item.setMatchType(p[2]);
            item.setFname(p[3]);
            item.setFname2(p[4]);
            item.setNative(p[5]);
            item.setTname(p[6]);
            if (plantList.get(p[0]) != null) {
                item.setCheck("C");
            } else {
                item.setCheck("B");
            }

            searchResults.add(item);
        }

        // The title counts all matches, e.g. 0 gives "No Plants Selected" and 12 gives "12 Plants
        // Selected".
        int plantCount = thumbList.size() + thumbListSN.size() + thumbListFN.size();
        switch (plantCount) {
            case 0:
                setTitle("No Plants Selected");
                break;
            case 1:
                setTitle("One Plant Selected");
                break;
            default:
                setTitle(plantCount + " Plants Selected");
        }
    }

    /**
     * Loads five bundled asset files into memory. A file that fails to open is logged and leaves
     * its list empty, although processList indexes all five lists for each species.
     */
    private void get_ss2() {
        ss2.clear();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = getApplicationContext().getAssets().open("ss2.tsv");
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            // The first readLine discards the header of ss2.tsv; the other four files are read
            // from their first line.
            String line = reader.readLine();
            line = reader.readLine();

            while (line != null) {
                ss2.add(line);

                // The first column holds the accepted name followed by its aliases, and each alias
                // is registered with the application object under that name, e.g. "A,B,C"
                // registers B and C for A.
                String p[] = line.split("\t", -1);
                p = p[0].split(",", -1);
                ArrayList<String> alias = new ArrayList<String>(Arrays.asList(p));
                String acceptedName = alias.get(0);
                alias.remove(0);

                for(int x=0; x<alias.size(); x++) {
                    ((MyApplication) this.getApplication()).setAlias(alias.get(x), acceptedName);
                }

                line = reader.readLine();
            }
        } catch(IOException ex){
            Log.d("tag", "Failed to open ss2.tsv");
        }
        finally {
            // Closing the reader also closes the asset stream it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("tag", "Failed to close ss2.tsv");
                }
            }
        }

        ss2sn.clear();
        is = null;
        reader = null;
        try {
            is = getApplicationContext().getAssets().open("ss2sn.tsv");
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (line != null) {
                ss2sn.add(line);
                line = reader.readLine();
            }
        } catch(IOException ex){
            Log.d("tag", "Failed to open ss2sn.tsv");
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("tag", "Failed to close ss2sn.tsv");
                }
            }
        }

        ss2cn.clear();
        is = null;
        reader = null;
        try {
            is = getApplicationContext().getAssets().open("ss2cn.tsv");
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (line != null) {
                ss2cn.add(line);
                line = reader.readLine();
            }
        } catch(IOException ex){
            Log.d("tag", "Failed to open ss2cn.tsv");
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("tag", "Failed to close ss2cn.tsv");
                }
            }
        }

        ss2fn.clear();
        is = null;
        reader = null;
        try {
            is = getApplicationContext().getAssets().open("ss2fn.tsv");
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (line != null) {
                ss2fn.add(line);
                line = reader.readLine();
            }

        } catch(IOException ex){
            Log.d("tag", "Failed to open ss2fn.tsv");
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("tag", "Failed to close ss2fn.tsv");
                }
            }
        }

        ss2usda.clear();
        is = null;
        reader = null;
        try {
            is = getApplicationContext().getAssets().open("ss2usda.tsv");
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (line != null) {
                ss2usda.add(line);
                line = reader.readLine();
            }

        } catch(IOException ex){
            Log.d("tag", "Failed to open ss2usda.tsv");
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("tag", "Failed to close ss2usda.tsv");
                }
            }
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plant_lists, menu);
        // The up arrow is hidden on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Setting wentToPlantLists makes onResume check the rows again against a log that may have
        // changed.
        if (menuItem.getItemId() == R.id.menu_log) {
            wentToPlantLists = true;
            Intent intent = new Intent(ThumbScroller.this, PlantLists.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Rewrites the whole log file from plantList: a header, then each key with its sort-key field
     * dropped, in TreeMap order. Returns the zero-based position of plantLine among the data
     * lines, or 0 when it is absent.
     */
    public Integer put_plant_list(String logName, String plantLine) {
        String mFileName = "PlantList-" + logName + ".tsv";
        Integer index = 0;
        Integer lineNumber = 0;
        String content = TextUtils.join("\t", Arrays.asList("Scientific Name", "Common Name", "Date", "Location", "Elevation", "Comment")) + "\n";
        for (String s: plantList.keySet()) {
            if(s.equals(plantLine))
                lineNumber = index;
            String p[] = s.split("\t", -1);
            ArrayList<String> entry = new ArrayList<String>(Arrays.asList(p));
            entry.remove(0);
            // The stored " X" is spaced out again in the name, e.g. "Aaa Xbbb" becomes "Aaa X
            // bbb".
            entry.set(0, entry.get(0).replace(" X", " X "));
            content = content + TextUtils.join("\t", entry) + "\n";
            index++;
        }

        // The files directory is created if it is missing; if that fails nothing is written, but
        // the index is still returned.
        File path = new File("" + context.getFilesDir());
        boolean success = true;
        if(!path.exists()) {
            success = path.mkdir();
        }
        if(success) {
            File file = new File(path.getAbsolutePath(), mFileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                fos.write(content.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Could not save to " + logName, Toast.LENGTH_LONG).show();
            }
        }

        return(lineNumber);
    }

    /**
     * Reloads plantList from the log file, skipping the header and any line of five characters or
     * fewer. Each line is given a lowercase sort key so the TreeMap orders it like lines from
     * enterIntoLog. Hybrid names become the " X" form, e.g. "Aaa × bbb" becomes "Aaa Xbbb".
     */
    public void get_plant_list(String logName) {
        plantList.clear();
        String mFileName = "PlantList-" + logName + ".tsv";
        File file = new File("" + context.getFilesDir(), mFileName);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                String line = reader.readLine();
                while (line != null) {
                    String p[] = line.split("\t", -1);
                    ArrayList<String> entry = new ArrayList<String>(Arrays.asList(p));
                    String temp = entry.get(0).replace(" \u00D7", " X");
                    temp = temp.replace(" X ", " X");
                    temp = temp.replace(" x ", " X");
                    entry.set(0, temp);
                    // The header check runs after normalisation, which leaves "Scientific Name"
                    // unchanged.
                    if (!temp.equals("Scientific Name") && line.length() > 5) {

                        if(sortByScientificName) {
                            entry.add(0, temp.toLowerCase());
                        } else {
                            // entry.get(1) is read before the insert, so the key is the lowercase
                            // common name, or empty when the line has only one field.
                            entry.add(0, (entry.size() > 1 ? entry.get(1) : "").toLowerCase());
                        }

                        line = TextUtils.join("\t", entry);
                        plantList.put(line, "");
                    }
                    line = reader.readLine();
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless GPS_enabled is set; otherwise it removes the callback and clears the
     * flag once the removal completes.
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

    /**
     * Picks up log and sort settings changed elsewhere, and rebuilds the rows with the current
     * filter only after a context action or a visit to the log screen. It then restores the
     * location state and starts or stops updates.
     */
    @Override protected void onResume() {
        super.onResume();

        String temp = ((MyApplication) this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();

        if (wentToPlantLists) {
            selectedLog = temp;
            EditText editTextFilter;
            editTextFilter = findViewById(R.id.editText);
            processList(editTextFilter.getText().toString());
            ourCBA.notifyDataSetChanged();
        }

        // The coordinates come from the application object, so the last known fix carries over
        // between screens before any new update arrives.
        GPS_lat = ((MyApplication) this.getApplication()).getGPSLAT();
        GPS_lon = ((MyApplication) this.getApplication()).getGPSLON();
        GPS_enabled = ((MyApplication) this.getApplication()).getGPSenabled();
        if(GPS_enabled) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }

        Log.d("iii", "ThumbScroller onResume");
    }

    @Override protected void onPause() {
        super.onPause();

        ((MyApplication) this.getApplication()).setGPSLAT(GPS_lat);
        ((MyApplication) this.getApplication()).setGPSLON(GPS_lon);
        ((MyApplication) this.getApplication()).setGPSenabled(GPS_enabled);

        // This runs after the values are stored, so the saved enabled flag keeps the user's
        // setting rather than the flag cleared when removal completes.
        stopLocationUpdates();

        Log.d("iii", "ThumbScroller onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These are the values updateValuesFromBundle restores in onCreate.
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * An indefinite snackbar stays on screen until it is dismissed or its action is taken.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), BaseTransientBottomBar.LENGTH_INDEFINITE).setAction(getString(actionStringId), listener).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "onRequestPermissionResult");

        // Only results for REQUEST_PERMISSIONS_REQUEST_CODE are handled; an empty result array
        // means the request was interrupted.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Updates start only if location had already been switched on.
                if (GPS_enabled) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            } else {
                // Permission denied: offer a shortcut to the app's settings screen.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.eldelix.newmexicowildflowers", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // GPS is switched off once the user leaves for the settings
                                // screen.
                                GPS_enabled = false;
                            }
                        });
            }
        }
    }

    /**
     * The remaining lifecycle hooks only log under the tag "iii" to trace the activity's
     * transitions.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.d("iii", "ThumbScroller onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("iii", "ThumbScroller onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("iii", "ThumbScroller onDestroy");
    }
}
