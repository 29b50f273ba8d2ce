/*
 * Keeps app-wide state on one Application subclass so that every screen can read and change the
 * same values through getter and setter pairs. Most of these pairs wrap a single field, while the
 * winners list and the alias map are changed in place. Values live only in memory, so a new
 * instance starts again from the defaults given here.
 */
package com.eldelix.newmexicowildflowers;

import android.app.Application;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Starts at 0; it is an Integer, so a caller can also store null, and getmapToUse would then
     * return null.
     */
    private Integer mapToUse = 0;
    private String zName = "";
    private String selectedLog = "";
    private Boolean sortByScientificName = true;
    private String acceptedNames = "";
    private String theSName = "";
    /**
     * The GPS coordinates stay at 0.0 until a setter stores a reading.
     */
    private Double GPSLAT = 0.0;
    private Double GPSLON = 0.0;
    /**
     * The selected coordinates are kept apart from the GPS pair, so setting one pair leaves the
     * other unchanged.
     */
    private Double SelectedLAT = 0.0;
    private Double SelectedLON = 0.0;
    private boolean METRIC = false;
    private boolean GPS_enabled = false;
    private boolean GPS_denied = false;
    /**
     * Both elevation bounds start at -1, and nothing here checks that minElev is at or below
     * maxElev.
     */
    private int minElev = -1;
    private int maxElev = -1;
    /**
     * Boxed here, but its accessors take and return int, so unboxing in getElevValue never meets
     * null.
     */
    private Integer elevValue = -1;
    /**
     * Holds a reference to a view and is null until setLastElevImage is called.
     */
    ImageView lastElevImage = null;
    private String locValue = "l";
    /**
     * Boxed like elevValue, and only set through an int setter, so getWeekValue never unboxes a
     * null.
     */
    private Integer weekValue = -1;

    // winners
    private ArrayList<Integer> winners = new ArrayList<>();

    // aliases
    private Map<String, String> Alias = new HashMap<>();

    // No cactus
    private Boolean NoCactus = false;

    // No seaweed
    private Boolean NoSeaweed = false;

    // home location
    private String homeLocation = "none";

    // Map To Use
    public Integer getmapToUse() {
        return this.mapToUse;
    }

    public void setmapToUse(Integer mapToUse) {
        this.mapToUse = mapToUse;
    }

    // zName
    public String getZname() {
        return this.zName;
    }

    public void setZname(String zName) {
        this.zName = zName;
    }

    // selectedLog
    public String getSelectedLog() {
        return this.selectedLog;
    }

    public void setSelectedLog(String selectedLog) {
        this.selectedLog = selectedLog;
    }

    // sortByScientificName
    public Boolean getSortByScientificName() {
        return this.sortByScientificName;
    }

    public void setSortByScientificName(Boolean sortByScientificName) {
        this.sortByScientificName = sortByScientificName;
    }

    // acceptedNames
    public String getAcceptedNames() {
        return this.acceptedNames;
    }

    public void setAcceptedNames(String acceptedNames) {
        this.acceptedNames = acceptedNames;
    }

    // theSName
    public String gettheSName() {
        return this.theSName;
    }

    public void settheSName(String theSName) {
        this.theSName = theSName;
    }

    // GPSLAT
    public Double getGPSLAT() {
        return this.GPSLAT;
    }

    public void setGPSLAT(Double GPSLAT) {
        this.GPSLAT = GPSLAT;
    }

    // GPSLON
    public Double getGPSLON() {
        return this.GPSLON;
    }

    public void setGPSLON(Double GPSLON) {
        this.GPSLON = GPSLON;
    }

    // SelectedLAT
    public Double getSelectedLAT() {
        return this.SelectedLAT;
    }

    public void setSelectedLAT(Double SelectedLAT) {
        this.SelectedLAT = SelectedLAT;
    }

    // SelectedLON
    public Double getSelectedLON() {
        return this.SelectedLON;
    }

    public void setSelectedLON(Double SelectedLON) {
        this.SelectedLON = SelectedLON;
    }

    // METRIC
    public boolean getMETRIC() {
        return this.METRIC;
    }

    public void setMETRIC(boolean METRIC) {
        this.METRIC = METRIC;
    }

    // GPS_enabled
    public boolean getGPSenabled() {
        return this.GPS_enabled;
    }

    public void setGPSenabled(boolean GPS_enabled) {
        this.GPS_enabled = GPS_enabled;
    }

    // GPS_denied
    public boolean getGPSdenied() {
        return this.GPS_denied;
    }

    public void setGPSdenied(boolean GPS_denied) {
        this.GPS_denied = GPS_denied;
    }

    // minElev
    public int getminElev() {
        return this.minElev;
    }

    public void setminElev(int minElev) {
        this.minElev = minElev;
    }

    // maxElev
    public int getmaxElev() {
        return this.maxElev;
    }

    public void setmaxElev(int maxElev) {
        this.maxElev = maxElev;
    }

    // elevValue
    public int getElevValue() {
        return this.elevValue;
    }

    public void setElevValue(int elevValue) {
        this.elevValue = elevValue;
    }

    // lastElevImage
    public ImageView getLastElevImage() {
        return this.lastElevImage;
    }

    public void setLastElevImage(ImageView lastElevImage) {
        this.lastElevImage = lastElevImage;
    }


    // locValue
    public String getLocValue() {
        return this.locValue;
    }

    public void setLocValue(String locValue) {
        this.locValue = locValue;
    }

    // weekValue
    public int getWeekValue() {
        return this.weekValue;
    }

    public void setWeekValue(int weekValue) {
        this.weekValue = weekValue;
    }


    // winners
    public void clearWINNERS() {
        // Empties the list in place, so a list already returned by getWINNERS becomes empty too,
        // because both refer to the same object.
        this.winners.clear();
    }

    /**
     * Appends to the end without checking for duplicates, so adding 7 twice stores 7 twice, in
     * insertion order.
     */
    public void setWINNER(int winner) {
        this.winners.add(winner);
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes to it changes the shared
     * state.
     */
    public ArrayList<Integer> getWINNERS() {
        return this.winners;
    }

    // Aliases
    public void setAlias(String key, String value) {
        // A second put with the same key replaces the earlier value.
        this.Alias.put(key, value);
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getAlias(String key) {
        return this.Alias.get(key);
    }

    // NoCactus
    public Boolean getNoCactus() {
        return this.NoCactus;
    }

    public void setNoCactus(Boolean NoCactus) {
        this.NoCactus = NoCactus;
    }

    // NoSeaweed
    public Boolean getNoSeaweed() {
        return this.NoSeaweed;
    }

    public void setNoSeaweed(Boolean NoSeaweed) {
        this.NoSeaweed = NoSeaweed;
    }

    // homeLocation
    public String getHomeLocation() {
        // Starts as the text "none" until a setter stores another value.
        return this.homeLocation;
    }

    public void setHomeLocation(String homeLocation) {
        this.homeLocation = homeLocation;
    }

}
