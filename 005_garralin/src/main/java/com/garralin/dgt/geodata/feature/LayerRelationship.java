/*
 * Describes one source-to-target layer pairing, which the center-point tool reads for each layer
 * it converts.
 */
package com.garralin.dgt.geodata.feature;

public class LayerRelationship {

    /**
     * Only TRUE selects the pair; null counts as unchecked.
     */
    private Boolean checked;

    private String sourceLayerName;

    private String targetLayerName;

    /**
     * Where clause for the source layer; an empty value means no filter is applied.
     */
    private String filter;

    /**
     * The value inner, in any letter case, picks a point on the surface; any other value, null
     * included, picks the centroid.
     */
    private String rule;

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getSourceLayerName() {
        return sourceLayerName;
    }

    public void setSourceLayerName(String sourceLayerName) {
        this.sourceLayerName = sourceLayerName;
    }

    public String getTargetLayerName() {
        return targetLayerName;
    }

    public void setTargetLayerName(String targetLayerName) {
        this.targetLayerName = targetLayerName;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
