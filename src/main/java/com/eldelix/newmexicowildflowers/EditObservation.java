/*
 * Edits one entry of an observation log stored as the tab-separated file `PlantList-<log>.tsv` in
 * the app's files directory. onCreate loads the log into a TreeMap and picks the entry whose index
 * in key order equals the position extra. It then fills the name and comment fields from that
 * entry. editDone rebuilds that entry from the edited fields, swaps it into the map and rewrites
 * the whole file through putLog. Key order depends on the application's sort setting, so the
 * position counts entries in that same order.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EditObservation extends AppCompatActivity {

    /**
     * Keys are whole rows with a lowercased sort key prepended; values are always empty, and
     * identical rows collapse into one key.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();
    Context context;
    private String selectedLog = "";
    private Integer position = 0;
    private Boolean sortByScientificName = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        position = intent.getIntExtra("com.eldelix.newmexicowildflowers.POSITION", 0);
        sortByScientificName = ((MyApplication)this.getApplication()).getSortByScientificName();
        selectedLog = ((MyApplication)this.getApplication()).getSelectedLog();
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        context = this.getApplicationContext();
        setTitle("Edit Observation");
        setContentView(R.layout.activity_edit_observation);


        int w = 0;
        String hint;
        // Needs context, set above, because it reads from the files directory.
        get_plant_list(selectedLog);


        // Walks keys in sorted order counting w; if position is past the end, the fields stay
        // blank.
        for (String i : plantList.keySet()) {
            if ( w == position){
                // Fields are sort key, scientific name, common name, date, location, elevation and
                // comment; the -1 limit keeps trailing empty fields.
                String[] fields = i.split("\t", -1);
                // The stored " X" hybrid marker is shown as " × ".
                hint = fields[1].replace(" X", " \u00D7 ");
                ((EditText)findViewById(R.id.editHint)).setText(hint);
                Log.d("tag", "load plant list with length of " + plantList.size() + " position of " + position + " and name of " + fields[1]);
                // A comment exists only when the row has all seven fields.
                if (fields.length >= 7)
                  ((EditText)findViewById(R.id.editComment)).setText(fields[6]);
            }

            w++;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu, although nothing is inflated into it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }


    public void editDone(View view){
        int w = 0;
        String comment = "";
        String hintKey = "";
        String tempKey = "";
        String hint = "";
        String oldHint = "";
        String commonName = "";
        for (String i : plantList.keySet()) {
            if ( w == position){
                hint = ((EditText)findViewById(R.id.editHint)).getText().toString();
                // Normalizes the edited name to the stored form, e.g. "Aa × bb" becomes "Aa X bb"
                // and then "Aa Xbb".
                hint = hint.replace(" x ", " X");
                hint = hint.replace(" \u00D7", " X");
                hint = hint.replace(" X ", " X");
                comment = ((EditText)findViewById(R.id.editComment)).getText().toString();
                // A newline would split the row into two lines of the file, so it becomes a space.
                comment = comment.replaceAll("\n"," ");
                String[] fields = i.split("\t", -1);
                oldHint = fields[1];
                commonName = fields.length >= 3 ? fields[2]:"";
                // A changed scientific name drops the old common name, which belonged to the
                // previous plant.
                if (!hint.equals(oldHint))
                    commonName = "";
                String date = fields.length >= 4 ? fields[3]:"";
                String location = fields.length >= 5 ? fields[4]:"";
                String elevation = fields.length >= 6 ? fields[5]:"";
                hintKey = i;
                // The old sort key in fields[0] is kept, so the edited entry keeps its old place
                // until the log is reloaded.
                tempKey = TextUtils.join("\t", Arrays.asList(fields[0], hint, commonName, date, location, elevation, comment));
            }
            w++;
        }
        // The "Empty" row of an empty log has no entry to replace.
        if (!hintKey.isEmpty()) {
            plantList.remove(hintKey);
            plantList.put(tempKey, "");
        }
        // The screen stays open when the log can't be written, so the edit isn't lost.
        if (putLog(selectedLog))
            finish();
    }

    public  boolean putLog( String aLog)  {
        // Rewrites the whole log file, header first, replacing what was there. Returns false when
        // it can't be written.
        String fileName = "PlantList-" + aLog + ".tsv";
        // The header row goes first; get_plant_list skips it when reading.
        String fileRow = TextUtils.join("\t", Arrays.asList("Scientific Name","Common Name","Date","Location","Elevation","Comment")) + "\n";
        for (String i : plantList.keySet()) {
            String[] fields = i.split("\t", -1);
            List<String> strList = new ArrayList<>(Arrays.asList(fields));
            // Drops the sort key, then widens the hybrid marker for the file, e.g. "Aa Xbb"
            // becomes "Aa X bb".
            strList.remove(0);
            String temp = strList.get(0);
            temp =  temp.replace(" X" , " X ");
            strList.set(0,temp);
            fileRow = fileRow + TextUtils.join("\t", strList) + "\n";

        }
        File path = null;
        boolean done=false;
        path = new File("" + context.getFilesDir());
        if(!path.exists())
            done=path.mkdir();
        else{
            done=true;
        }

        if(done){
            File file=new File(path.getAbsolutePath(),fileName);
            // Opening the stream truncates any existing file; try-with-resources closes it.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(fileRow.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Could not save to " + aLog, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // False only when the directory can't be created or the write fails.
        return done;
    }

    // gets the plant list and sorts the list
    public void get_plant_list(String aSelectedLog){
        String tempKey = "";
        // Cleared so a reload never mixes rows from an earlier log.
        plantList.clear();


        String fileName = "PlantList-" + aSelectedLog + ".tsv";
        File path = null;
        path = new File("" + context.getFilesDir());
        File file = new File(path, fileName);
        // A missing file leaves the map empty.
        if(file.exists()){
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = null;

                reader = new BufferedReader(new InputStreamReader(fis));
                String line = reader.readLine();
                while(line != null){

                    String[] fields = line.split("\t", -1);
                    List<String> strList = new ArrayList<>(Arrays.asList(fields));
                    String temp = strList.get(0);
                    temp = temp.replace(" \u00D7"  , " X");
                    temp = temp.replace(" X " , " X");
                    temp = temp.replace(" x " , " X");
                    strList.set(0,temp);
                    // Skips the header row and any line of five characters or fewer.
                    if (!strList.get(0).equals("Scientific Name")) {
                        if (line.length() > 5){
                            // The sort key is the lowercased scientific name, or the lowercased
                            // common name when sorting by common name; e.g. "Aa Xbb\tFoo" becomes
                            // the key "aa xbb\tAa Xbb\tFoo".
                            if (sortByScientificName)
                                strList.add(0,strList.get(0).toLowerCase());
                            else
                                strList.add(0,(strList.size() > 1 ? strList.get(1) : "").toLowerCase());
                            tempKey = TextUtils.join("\t", strList);
                            plantList.put(tempKey ,"");
                        }
                    }
                    line = reader.readLine();
                }
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
