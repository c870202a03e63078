/*
 * Holds the settings for the line merge: the primary field whose values group features, a
 * comma-separated list of further grouping fields, and a merge tolerance that defaults to zero.
 */
package com.garralin.dgt.geodata.merge;

import com.garralin.dgt.frame.tools.IToolParam;

public class MergeLineParam implements IToolParam {
    /**
     * 主要字段
     */
    private String nameField;

    /**
     * 融合字段
     */
    private String mergeFields;

    /**
     * 融合容差
     */
    private Float tolerance=0F;

    public String getNameField() {
        return nameField;
    }

    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    public String getMergeFields() {
        return mergeFields;
    }

    public void setMergeFields(String mergeFields) {
        this.mergeFields = mergeFields;
    }

    public Float getTolerance() {
        return tolerance;
    }

    /**
     * A tolerance of zero makes the tool copy features without merging them.
     */
    public void setTolerance(Float tolerance) {
        this.tolerance = tolerance;
    }
}
