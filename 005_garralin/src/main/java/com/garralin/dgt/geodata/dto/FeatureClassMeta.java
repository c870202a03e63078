/*
 * Holds the workspace and feature dataset name for a feature class, plus its spatial reference
 * system and coordinate type. Both constructors leave srs and coordinateType null until their
 * setters run, and the no-argument one leaves every field null.
 */
package com.garralin.dgt.geodata.dto;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;

public class FeatureClassMeta {
    private IFeatureWorkspace workspace;
    private String featureDatasetName;

    private ISpatialReferenceSystem srs;
    private CoordinateType coordinateType;

    public IFeatureWorkspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(IFeatureWorkspace workspace) {
        this.workspace = workspace;
    }

    public String getFeatureDatasetName() {
        return featureDatasetName;
    }

    public void setFeatureDatasetName(String featureDatasetName) {
        this.featureDatasetName = featureDatasetName;
    }

    public ISpatialReferenceSystem getSrs() {
        return srs;
    }

    public void setSrs(ISpatialReferenceSystem srs) {
        this.srs = srs;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    /**
     * Sets only the location fields; callers that need the spatial reference or coordinate type
     * must set them afterwards.
     */
    public FeatureClassMeta(IFeatureWorkspace workspace, String featureDatasetName) {
        this.workspace = workspace;
        this.featureDatasetName = featureDatasetName;
    }

    public FeatureClassMeta() {
    }
}
