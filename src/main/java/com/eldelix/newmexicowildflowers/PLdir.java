/*
 * Holds one entry for PlantListDirAdapter: a name, a species text and a selected flag that the
 * adapter turns into the row background.
 */
package com.eldelix.newmexicowildflowers;

class PLdir {

    private String plName = "";
    private String species = "";
    /**
     * Keep this non-null, because PlantListDirAdapter unboxes it directly in an if.
     */
    private Boolean selected = false;

    public String getPLdir() {
        return this.plName;
    }

    public void setPLdir(String plName) {
        this.plName = plName;
    }

    public String getSpecies() {
        return this.species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public Boolean getSelected() {
        return this.selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

}
