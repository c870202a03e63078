/*
 * Holds the settings the center-point tool reads: the layer pairs, each converted only when
 * checked, and saveAsNew, which when TRUE writes to a separate .gdb instead of the source.
 */
package com.garralin.dgt.geodata.feature;

import com.garralin.dgt.frame.tools.IToolParam;

import java.util.List;

public class FeatureToPointParam implements IToolParam {

    /**
     * 图层对应关系列表
     */
    private List<LayerRelationship> layerList;

    /**
     * 是否另存为新数据
     */
    private Boolean saveAsNew;


    public List<LayerRelationship> getLayerList() {
        return layerList;
    }

    public void setLayerList(List<LayerRelationship> layerList) {
        this.layerList = layerList;
    }

    public Boolean getSaveAsNew() {
        return saveAsNew;
    }

    public void setSaveAsNew(Boolean saveAsNew) {
        this.saveAsNew = saveAsNew;
    }
}
