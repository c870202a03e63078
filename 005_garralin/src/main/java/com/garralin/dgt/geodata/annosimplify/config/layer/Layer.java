/*
 * Configuration of one output layer: its id, grouping settings, begin and end levels, a per-level
 * map, the datasets that feed it, label settings, road handling and an output data source. Most
 * members are plain accessors. The two name builders combine serverName and id, and a "&&" marker
 * in serverName switches them to a fixed name. Boolean fields other than labelOnly stay null until
 * set.
 */
package com.garralin.dgt.geodata.annosimplify.config.layer;

import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Layer extends BaseObject {
    protected String id;
    protected Boolean isGroup;
    protected String groupField;
    protected Integer beginLevel;
    protected Integer endLevel;
    /**
     * Per-level settings keyed by level number.
     */
    protected Map<Integer, LayerLevel> levelMap;

    protected LayerDataSet[] layerDataSetArr;


    /**
     * A primitive, so it is false until set, unlike the Boolean fields.
     */
    protected boolean haveLabel;
    protected Label label;
    /**
     * Defaults to false rather than null, so getLabelOnly never returns null unless null is set
     * explicitly.
     */
    protected Boolean labelOnly = false;

    protected String serverName;

    private RoadDeal roadDeal;

    private DataSource outputDataSource;


    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Boolean getLabelOnly() {
        return labelOnly;
    }

    public void setLabelOnly(Boolean labelOnly) {
        this.labelOnly = labelOnly;
    }

    public boolean isHaveLabel() {
        return haveLabel;
    }

    public void setHaveLabel(boolean haveLabel) {
        this.haveLabel = haveLabel;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public LayerDataSet[] getLayerDataSetArr() {
        return layerDataSetArr;
    }

    public void setLayerDataSetArr(LayerDataSet[] layerDataSetArr) {
        this.layerDataSetArr = layerDataSetArr;
    }

    public Map<Integer, LayerLevel> getLevelMap() {
        return levelMap;
    }

    public void setLevelMap(Map<Integer, LayerLevel> levelMap) {
        this.levelMap = levelMap;
    }

    public Integer getBeginLevel() {
        return beginLevel;
    }

    public void setBeginLevel(Integer beginLevel) {
        this.beginLevel = beginLevel;
    }

    public Integer getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(Integer endLevel) {
        this.endLevel = endLevel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getGroupField() {
        return groupField;
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
    }
    /**
     * A null or empty serverName returns the id alone. Otherwise the result is serverName_id, so
     * "srv" with id "roads" gives "srv_roads". When serverName contains "&&", every "&&" is
     * removed and the id is dropped, so "base&&" gives "base".
     */
    public String getBuildLayerName() {
        if(StringUtils.isEmpty(serverName)){
            return id;
        }
        // "&&" in the server name marks a fixed name that is used without the layer id
        return serverName.contains("&&") ? serverName.replace("&&", "") : serverName+"_"+id;
    }

    /**
     * Applies the same rules as getBuildLayerName and appends the fixed suffix "_注记". With no
     * serverName, id "roads" gives "roads_注记". "srv" gives "srv_roads_注记", and "base&&" gives
     * "base_注记". A null id with no serverName prints as "null_注记".
     */
    public String getBuildLabelName() {
        if(StringUtils.isEmpty(serverName)){
            return id+"_"+"注记";
        }
        return serverName.contains("&&") ? serverName.replace("&&", "")+"_"+"注记"
                : serverName+"_"+id+"_"+"注记";
    }

    public RoadDeal getRoadDeal() {
        return roadDeal;
    }

    public void setRoadDeal(RoadDeal roadDeal) {
        this.roadDeal = roadDeal;
    }

    public DataSource getOutputDataSource() {
        return outputDataSource;
    }

    public void setOutputDataSource(DataSource outputDataSource) {
        this.outputDataSource = outputDataSource;
    }



}
