/*
 * Mutable bean of one layer level: a level number, field names, a filter string, a buffer value
 * and a simplify flag. Every value is boxed or an array, so unset ones stay null and callers must
 * check them before unboxing. getFields returns, and setFields stores, the array itself rather
 * than a copy.
 */
package com.garralin.dgt.geodata.annosimplify.config.layer;

import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

/**
 * Settings of one level of a layer.
 */
public class LayerLevel extends BaseObject {
    protected Integer level;
    protected String[] fields;
    protected String filter;
    protected Double buffer;
    protected Boolean simplify;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Double getBuffer() {
        return buffer;
    }

    public void setBuffer(Double buffer) {
        this.buffer = buffer;
    }

    public Boolean getSimplify() {
        return simplify;
    }

    public void setSimplify(Boolean simplify) {
        this.simplify = simplify;
    }
}
