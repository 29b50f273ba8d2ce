package com.eldelix.newmexicowildflowers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plant list screen. Shows one row per file "PlantList-<name>.tsv" in the app's private storage,
 * with its species count. Tapping a row makes it the selected log; a long press offers to delete
 * its file; listToView opens the selected log in ViewPlantLists.
 */
public class PlantLists extends AppCompatActivity {

    private ArrayList<PLdir> logs = new ArrayList<PLdir>();
    private PlantListDirAdapter ourCBA;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        context = getApplicationContext();
        setTitle("Plant Lists");

        setContentView(R.layout.activity_plant_lists);

        ListView listView = findViewById(R.id.plListView);
        ourCBA = new PlantListDirAdapter(this, logs);
        listView.setAdapter(ourCBA);

        // a tap makes the row the selected log
        listView.setOnItemClickListener((parent, view, i, id) -> {
            ((MyApplication) this.getApplication()).setSelectedLog(logs.get(i).getPLdir());
            loadLogs();
        });
        registerForContextMenu(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLogs();
    }

    /**
     * Rebuilds the rows from the log files. The selected log gets a row even before it has a file.
     */
    public void loadLogs() {
        String selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        Map<String, String> names = new TreeMap<String, String>();

        for (String file : context.fileList()) {
            if (file.startsWith("PlantList-") && file.endsWith(".tsv")) {
                names.put(file.substring(10, file.length() - 4), file);
            }
        }
        if (!names.containsKey(selectedLog)) {
            names.put(selectedLog, "");
        }

        logs.clear();
        for (String name : names.keySet()) {
            PLdir log = new PLdir();
            log.setPLdir(name);
            log.setSpecies(countSpecies(name) + " species");
            log.setSelected(name.equals(selectedLog));
            logs.add(log);
        }
        ourCBA.notifyDataSetChanged();
    }

    /**
     * Counts the distinct scientific names (first column) of a log file, header excluded.
     */
    int countSpecies(String logName) {
        Map<String, String> species = new TreeMap<String, String>();
        File file = new File(context.getFilesDir(), "PlantList-" + logName + ".tsv");

        if (file.exists()) {
            try (BufferedReader bin = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                String strLine = bin.readLine();
                while (strLine != null) {
                    String name = strLine.split("\t", -1)[0];
                    if (!name.equals("Scientific Name") && (strLine.length() > 5)) {
                        species.put(name, "");
                    }
                    strLine = bin.readLine();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return species.size();
    }

    /**
     * Opens the selected log in ViewPlantLists.
     */
    public void listToView(View view) {
        Intent intent = new Intent(this, ViewPlantLists.class);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        getMenuInflater().inflate(R.menu.menu_delete, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete23) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String name = logs.get(info.position).getPLdir();
            context.deleteFile("PlantList-" + name + ".tsv");
            loadLogs();
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
