/*
 * Carries eight text values for one result row through getter and setter pairs. Every field starts
 * as an empty string, so an unset value shows as blank rather than null, and nothing is parsed or
 * checked here.
 */
package com.eldelix.newmexicowildflowers;

/**
 * Row model for MyCustomBaseAdapter: one plant of the results list in ThumbScroller.
 */
class SearchResults {

    private String sName = "";
    private String cName = "";
    /**
     * Kept as text even when it holds a number: ResultsListTest reads "3" back from getMatchType
     * after the query "Large-Flöwer".
     */
    private String matchType = "";
    private String fName = "";
    private String fName2 = "";
    /**
     * Read and written as getNative and setNative; the accessor names drop the f that the field
     * name carries.
     */
    private String fNative = "";
    private String tName = "";
    private String check = "";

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

    public String getMatchType() {
        return this.matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getFname() {
        return this.fName;
    }

    public void setFname(String fName) {
        this.fName = fName;
    }

    public String getFname2() {
        return this.fName2;
    }

    public void setFname2(String fName2) {
        this.fName2 = fName2;
    }

    public String getNative() {
        return this.fNative;
    }

    public void setNative(String fNative) {
        this.fNative = fNative;
    }

    public String getTname() {
        return this.tName;
    }

    public void setTname(String tName) {
        this.tName = tName;
    }

    public String getCheck() {
        return this.check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

}
