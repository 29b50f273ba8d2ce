/*
 * Shows the observations stored in the current log file, sorted by scientific or common name, and
 * lets the user open a plant's page or edit or delete an entry. get_plant_list reads the file into
 * the sorted plantList map, loadPlants turns each entry into a Plant2 row for PlantListDirAdapter2
 * and updates the species count, and putLog writes the map back. A change of sort order, a
 * deletion and each return to the foreground all reload from the file. As a result plantList and
 * plants list entries in the same order, which the context menu relies on to map a row position
 * back to a map key.
 */
package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPlantLists extends AppCompatActivity {

    /**
     * Rows for the adapter, rebuilt in place by loadPlants in the key order of plantList; when the
     * log is empty, it holds one placeholder row named Empty.
     */
    private ArrayList<Plant2> plants = new ArrayList<Plant2>();
    private ListView listView;
    private PlantListDirAdapter2 ourCBA;
    private Boolean sortByScientificName = true;
    private String selectedLog = "";
    Context context;
    /**
     * Log entries keyed by the tab-joined line with a lowercase sort key first; the values are
     * unused empty strings.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();
        context = getApplicationContext();
        setTitle("View Plant List");

        setContentView(R.layout.activity_view_plant_list);
        Log.d("tag", "Arrived at ViewPlantList ");

        // Called before the adapter exists; loadPlants skips notifyDataSetChanged while ourCBA is
        // null.
        loadPlants();
        Log.d("tag", "loadPlants with plants length of " + plants.size());

        listView = findViewById(R.id.viewPlantList);
        TextView logName = findViewById(R.id.logName);
        logName.setText(selectedLog);

        ourCBA = new PlantListDirAdapter2(this, plants);
        listView.setAdapter(ourCBA);
        Log.d("tag", "registered adapter2");

        // respond to a click
        listView.setOnItemClickListener((parent, view, i, id) -> {
            // The tapped name is reduced to a page name: rank markers are removed and a hybrid
            // marker is joined, e.g. 'Penstemon barbatus ssp. torreyi' becomes 'Penstemon barbatus
            // torreyi'.
            String name = plants.get(i).getSname();

            // remove ssp. and var. from the genus species name
            name = name.replace(" var.", "");
            name = name.replace(" ssp.", "");
            name = name.replace(" X ", " X");
            name = name.replace(" subsp.", "");

            // get file name
            String fileName;
            // An alias from the application wins. Otherwise only the first two words are kept,
            // e.g. 'Penstemon barbatus', and a single word such as 'Carex' becomes 'Carex
            // species'.
            if (((MyApplication) this.getApplication()).getAlias(name) != null) {
                fileName = (((MyApplication) this.getApplication()).getAlias(name));
            } else {
                // keep only the genus and species of the scientific name
                String[] FieldList = name.split(" ");
                if (FieldList.length > 1)
                    fileName = FieldList[0] + " " + FieldList[1];
                else
                    fileName = FieldList[0] + " species";
            }
            // The joined hybrid form is spaced out for the page name, so 'Quercus Xpauciloba'
            // becomes 'Quercus x pauciloba'; the name is handed over through the application, not
            // the intent.
            fileName = fileName.replace(" X", " x ");
            ((MyApplication) this.getApplication()).settheSName(fileName);
            Log.d("tap-", "the SName is " + fileName);
            Intent myIntent = new Intent(ViewPlantLists.this, DisplayWebpage2.class);
            startActivity(myIntent);
        });
        // A long press on a row opens the edit and delete menu that onContextItemSelected handles.
        registerForContextMenu(listView);

        // Reflect the stored sort order in the radio buttons, whose clicks call scientificName or
        // commonName.
        if (sortByScientificName) {
            RadioButton rb = this.findViewById(R.id.selectScientific);
            rb.setChecked(true);
        } else {
            RadioButton rb = this.findViewById(R.id.selectCommon);
            rb.setChecked(true);
        }
    }         // onCreate


    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        getMenuInflater().inflate(R.menu.menu_delete_observation, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position indexes plants, which loadPlants built in the same order as the keys of
        // plantList.
        Integer position = info.position;
        if (item.getItemId() == R.id.edit) {
            Intent intent = new Intent(this, EditObservation.class);
            intent.putExtra("com.eldelix.newmexicowildflowers.POSITION", position);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            // Walks the keys to find the one at the clicked position. With the placeholder row of
            // an empty log no key matches, nothing is removed, and the file is rewritten with only
            // its header.
            Integer i = 0;
            String the_key = "";
            for (final String  mapKey : plantList.keySet()) {
                if (i.equals(position)) the_key = mapKey;
                i = i + 1;
            }
            this.plantList.remove(the_key);
            // The file is rewritten first and then reread, so the list shown comes from what was
            // saved.
            putLog(selectedLog);
            loadPlants();
            return true;
        }
        return(super.onContextItemSelected(item));
    }

    /**
     * Overwrites PlantList-<logName>.tsv with a header and each plantList entry in key order,
     * dropping the sort key and spacing the hybrid marker back out, e.g. 'Quercus Xpauciloba' is
     * saved as 'Quercus X pauciloba'. A failed write here is only printed as a stack trace, with
     * no toast.
     */
    public void putLog(String logName) {
        String Header = TextUtils.join("\t", Arrays.asList("Scientific Name", "Common Name", "Date", "Location", "Elevation", "Comment"));
        Header = Header + "\n";
        String NewList = Header;

        for (String line : this.plantList.keySet()) {
            String[] FieldList = line.split("\t", -1);
            List<String> theList = new ArrayList<String>(Arrays.asList(FieldList));

            // remove the sort name
            theList.remove(0);

            theList.set(0, theList.get(0).replace(" X", " X "));
            line = TextUtils.join("\t", theList);
            NewList = NewList + line + "\n";
        }

        String myfile = "PlantList-" + logName + ".tsv";

        File path = new File("" + context.getFilesDir());
        boolean stat = true;
        // The files directory is made only when it is missing; if that fails, the write is
        // skipped.
        if (!path.exists()) {
            stat = path.mkdir();
        }

        if (stat) {
            File file = new File(path.getAbsolutePath(), myfile);
            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                fOut.write(NewList.getBytes());
                fOut.close(); // do not forget to close the stream
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Reloading on each resume shows the log file's current contents whenever the activity
        // comes back to the front.
        super.onResume();
        loadPlants();
    }

    // repond to the Scienfic name radio button
    public void scientificName(View v) {
        // Radio button handler: saves the scientific sort in the application and reloads, so the
        // sort keys are rebuilt and the list is reordered.
        Log.d("tag", "Setting Scientific Sort");
        sortByScientificName = true;
        ((MyApplication) this.getApplication()).setSortByScientificName(sortByScientificName);
        loadPlants();
    }

    // repond to the Common name radio button
    public void commonName(View v) {
        Log.d("tag", "Setting Common Sort");
        sortByScientificName = false;
        ((MyApplication) this.getApplication()).setSortByScientificName(sortByScientificName);
        loadPlants();
    }


    /**
     * Rereads the log, then turns each plantList entry into a Plant2 row: the sort key is dropped
     * and short rows are padded to six fields. It counts the distinct scientific names in a
     * TreeMap and shows the species count, adding the observation count only when some species was
     * logged more than once.
     */
    public void loadPlants() {
        plants.clear();
        get_plant_list(selectedLog);


        if (this.plantList.size() == 0) {
            Plant2 tree = new Plant2();
            tree.setSname("Empty");
            tree.setCname("");
            tree.setDateTime("");
            tree.setLatLon("");
            tree.setElev("");
            tree.setComment("");
            tree.setFname("");
            plants.add(tree);
            TextView nSpecies = findViewById(R.id.nSpecies);
            nSpecies.setText("");
        } else {
            Map<String, String> map = new TreeMap<String, String>();
            String EMPTY = "";

            for (String line : this.plantList.keySet()) {
                String[] FieldList = line.split("\t", -1);
                List<String> theList = new ArrayList<String>(Arrays.asList(FieldList));

                // remove the sort name
                theList.remove(0);

                // in case we don't have the full header
                while (theList.size() <= 5) theList.add(EMPTY);


                Plant2 plant = new Plant2();
                plant.setSname(theList.get(0));
                // The keys of map are the distinct scientific names, so its size is the species
                // count.
                map.put(theList.get(0), EMPTY);
                // Padding makes indices 2 to 5 always present; only the text before the first
                // comma of the common name is kept, e.g. 'Banana yucca, datil' shows as 'Banana
                // yucca'.
                plant.setCname(theList.get(1).split(",", -1)[0]);
                plant.setDateTime(theList.get(2));
                plant.setLatLon(theList.get(3));
                plant.setElev((theList.get(4)));
                plant.setComment(theList.get(5));
                String fileName;
                String name = theList.get(0);

                // remove ssp. and var.
                name = name.replace(" var.", "");
                name = name.replace(" ssp.", "");
                name = name.replace(" X ", " X");
                name = name.replace(" subsp.", "");

                if (((MyApplication) this.getApplication()).getAlias(name) != null) {
                    fileName = (((MyApplication) this.getApplication()).getAlias(name));
                } else {
                    // keep only the genus and species of the scientific name
                    String[] FieldList1 = name.split(" ");
                    if (FieldList1.length > 1)
                        fileName = FieldList1[0] + " " + FieldList1[1];
                    else
                        fileName = FieldList1[0] + " species";
                }
                // The stored Fname keeps the hybrid marker joined and uses underscores, e.g.
                // 'Penstemon barbatus' becomes 'Penstemon_barbatus'.
                plant.setFname(fileName.replace(" ", "_"));
                plants.add(plant);
            }

            // The sizes differ when a species appears in more than one observation, e.g. 3 species
            // over 5 observations shows '3 species, 5 observations'.
            if (map.size() != this.plantList.size()) {
                TextView nSpecies = findViewById(R.id.nSpecies);
                nSpecies.setText(map.size() + " species, " + this.plantList.size() + " observations");
            } else {
                TextView nSpecies = findViewById(R.id.nSpecies);
                nSpecies.setText(map.size() + " species");
            }

        }

        // ourCBA is still null during the call from onCreate.
        if (ourCBA != null)
            ourCBA.notifyDataSetChanged();

     }


    /**
     * Uses the same reading rules as get_plant_list in ShowNames: a missing file leaves plantList
     * empty, and the header and lines of five characters or fewer are skipped. Hybrid markers are
     * normalized to ' X' joined to the next word, and the sort key follows sortByScientificName.
     */
    public void get_plant_list (String logName) {
        plantList.clear();

        String myFile = "PlantList-" + logName + ".tsv";

        File path = new File("" + context.getFilesDir());
        File file = new File(path, myFile);

        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(file);
                BufferedReader bin = new BufferedReader(new InputStreamReader(fin));
                String strLine = bin.readLine();
                while (strLine != null) {
                    String[] FieldList = strLine.split("\t", -1);
                    List<String> theList = new ArrayList<String>(Arrays.asList(FieldList));

                    // unify the species names - use X in place of x
                    String name = theList.get(0).replace(" \u00D7", " X");
                    name = name.replace(" X ", " X");
                    name = name.replace(" x ", " X");
                    theList.set(0, name);

                    // don't put in the headings
                    // and the observation must be over 5 characters
                    if (!name.equals("Scientific Name") && (strLine.length() > 5)) {
                        // Under the common-name sort, a one-field line gets an empty key and sorts
                        // first.
                        if (this.sortByScientificName)
                            theList.add(0, name.toLowerCase());
                        else
                            theList.add(0, (theList.size() > 1 ? theList.get(1) : "").toLowerCase());
                        String line = TextUtils.join("\t", theList);
                        // Identical lines collapse into one entry, so duplicates in the file are
                        // dropped on the next putLog.
                        this.plantList.put(line, "");
                    }
                    strLine = bin.readLine();
                }
                bin.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
