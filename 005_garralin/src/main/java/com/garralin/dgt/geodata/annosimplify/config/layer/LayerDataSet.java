/*
 * Binds a DataSet to a layer for the level range begin to end. It also carries an optional filter
 * and a cutOutScreen flag that defaults to true. getMark combines the layer id, dataset id and
 * range into one text key.
 */
package com.garralin.dgt.geodata.annosimplify.config.layer;

import com.garralin.dgt.geodata.annosimplify.config.dataset.DataSet;

public class LayerDataSet {
    public Integer getBegin() {
        return begin;
    }

    public void setBegin(Integer begin) {
        this.begin = begin;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    protected Integer begin;

    protected Integer end;

    protected DataSet dataSet;

    protected String filter;

    protected Boolean cutOutScreen = true;

    protected String layerId;

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public Boolean getCutOutScreen() {
        return cutOutScreen;
    }

    public void setCutOutScreen(Boolean cutOutScreen) {
        this.cutOutScreen = cutOutScreen;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * For example, layer "roads", dataset "ds1" and range 5 to 12 give "roads_ds1:5-12". Null
     * values print as "null", but dataSet must be set because getId is called on it.
     */
    public String getMark(){
        return layerId+"_"+this.dataSet.getId()+":"+begin+"-"+end;
    }


}
