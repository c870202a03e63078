/*
 * Field mapping for one dataset column: the original name, a type kept as a string, and the
 * reference name. DbDataSet keys these by name and writes refFieldName and type into its fields
 * config.
 */
package com.garralin.dgt.geodata.annosimplify.config.dataset.impl;

public class DataSetConfigField {
    protected String oriFieldName;
    protected String type;
    protected String refFieldName;

    public String getOriFieldName() {
        return oriFieldName;
    }

    public void setOriFieldName(String oriFieldName) {
        this.oriFieldName = oriFieldName;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRefFieldName() {
        return refFieldName;
    }

    public void setRefFieldName(String refFieldName) {
        this.refFieldName = refFieldName;
    }
}
