/*
 * Carries seven text values for one row through getter and setter pairs, with nothing computed or
 * checked between them. Every field, including the date, position and elevation, is a String that
 * starts empty. Values stay in whatever text form the caller stores, and a row with a missing
 * value reads as an empty string instead of null.
 */
package com.eldelix.newmexicowildflowers;

/**
 * Row model for PlantListDirAdapter2: one observation of a plant list in ViewPlantLists.
 */
class Plant2 {

    private String sName = "";
    private String cName = "";
    private String dateTime = "";
    private String latLon = "";
    private String elev = "";
    private String comment = "";
    private String fName = "";

    public String getSname() {
        return this.sName;
    }

    public void setSname(String sName) {
        this.sName = sName;
    }

    public String getCname() {
        return this.cName;
    }

    public void setCname(String cName) {
        this.cName = cName;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLatLon() {
        return this.latLon;
    }

    public void setLatLon(String latLon) {
        this.latLon = latLon;
    }

    public String getElev() {
        return this.elev;
    }

    public void setElev(String elev) {
        this.elev = elev;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFname() {
        return this.fName;
    }

    public void setFname(String fName) {
        this.fName = fName;
    }

}
