/*
 * Holds one row's values in private fields, each read and written only through its own getter and
 * setter pair, with no checks or derived values. String fields start as empty strings and the two
 * int fields start at zero, so a row nobody has filled in reads as blank text and zero rather than
 * null.
 */
package com.eldelix.newmexicowildflowers;

/**
 * Row model for ShowNamesAdapter2: one line of ssnames.txt in ShowNames.
 */
class Names2 {

    private String name = "";
    private int tally = 0;
    private String fName = "";
    private String cName = "";
    private String status = "";
    private int background = 0;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTally() {
        return this.tally;
    }

    public void setTally(int tally) {
        this.tally = tally;
    }

    public String getFname() {
        return this.fName;
    }

    public void setFname(String fName) {
        this.fName = fName;
    }

    public String getCname() {
        return this.cName;
    }

    public void setCname(String cName) {
        this.cName = cName;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBackground() {
        return this.background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

}
