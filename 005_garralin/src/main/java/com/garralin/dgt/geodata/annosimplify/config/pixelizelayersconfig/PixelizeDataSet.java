/*
 * Holds the settings of one pixelize data set: an id, the names of its id and shape fields, and a
 * list of field configurations. All values are plain bean properties with no checks.
 */
package com.garralin.dgt.geodata.annosimplify.config.pixelizelayersconfig;

import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

public class PixelizeDataSet extends BaseObject {
    protected String id;
    public String getId() { return id; }
    public void setId(String id) {this.id = id;}
    protected String idField;
    protected String shapeField;
    public String getIdField() {
        return idField;
    }
    public void setIdField(String idField) {
        this.idField = idField;
    }
    public String getShapeField() {
        return shapeField;
    }
    public void setShapeField(String shapeField) {
        this.shapeField = shapeField;
    }

    /**
     * Starts as an empty list. setFields swaps in the caller's list by reference, so it may become
     * null or shared.
     */
    protected List<FieldsConfig> fields = new ArrayList<>();

    public List<FieldsConfig> getFields() {
        return fields;
    }

    public void setFields(List<FieldsConfig> fields) {
        this.fields = fields;
    }

}
