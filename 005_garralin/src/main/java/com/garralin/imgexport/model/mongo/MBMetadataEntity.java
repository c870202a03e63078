/*
 * Spring Data MongoDB document holding the metadata of one tiled image table. It stores the table
 * and dataset names, an integer extent, the coordinate system text and WKID, the tile image and
 * tile types, and the level range together with a level list. It also holds the tile size, origin,
 * y-axis and LOD description. Only accessors are shown, with no checks or conversions. @Document
 * has no collection name, so Spring Data derives the collection from the class name. Spring Data
 * maps the fields directly by default, so stored keys follow the field names, such as F_TableName.
 */
package com.garralin.imgexport.model.mongo;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class MBMetadataEntity {
    private String F_TableName;
    private String F_TableDatasetName;
    /**
     * The four extent bounds are ints, so fractional coordinates must be rounded or truncated
     * before they are stored.
     */
    private int F_Xmax;
    private int F_Xmin;
    private int F_Ymax;
    private int F_Ymin;
    private String F_CoordinateSystem;
    private String F_TileImageType;
    private String F_TileType;
    /**
     * The start and end levels are kept as two ints beside the separate F_Levels text; this class
     * does not keep them consistent.
     */
    private int F_StartLevel;
    private int F_EndLevel;
    private String F_Levels;
    /**
     * An int array whose length this class does not fix.
     */
    private int[] F_TileSize;
    /**
     * The origin is also stored as ints, so any fractional origin is lost before storage.
     */
    private int[] F_Origin;
    private String F_YAxis;
    private int F_Wkid;
    /**
     * The LOD details are kept as a single string; this class does not parse them.
     */
    private String F_LodInfos;

    public String getF_TableName() {
        return F_TableName;
    }

    public void setF_TableName(String f_TableName) {
        F_TableName = f_TableName;
    }

    public String getF_TableDatasetName() {
        return F_TableDatasetName;
    }

    public void setF_TableDatasetName(String f_TableDatasetName) {
        F_TableDatasetName = f_TableDatasetName;
    }

    public int getF_Xmax() {
        return F_Xmax;
    }

    public void setF_Xmax(int f_Xmax) {
        F_Xmax = f_Xmax;
    }

    public int getF_Xmin() {
        return F_Xmin;
    }

    public void setF_Xmin(int f_Xmin) {
        F_Xmin = f_Xmin;
    }

    public int getF_Ymax() {
        return F_Ymax;
    }

    public void setF_Ymax(int f_Ymax) {
        F_Ymax = f_Ymax;
    }

    public int getF_Ymin() {
        return F_Ymin;
    }

    public void setF_Ymin(int f_Ymin) {
        F_Ymin = f_Ymin;
    }

    public String getF_CoordinateSystem() {
        return F_CoordinateSystem;
    }

    public void setF_CoordinateSystem(String f_CoordinateSystem) {
        F_CoordinateSystem = f_CoordinateSystem;
    }

    public String getF_TileImageType() {
        return F_TileImageType;
    }

    public void setF_TileImageType(String f_TileImageType) {
        F_TileImageType = f_TileImageType;
    }

    public String getF_TileType() {
        return F_TileType;
    }

    public void setF_TileType(String f_TileType) {
        F_TileType = f_TileType;
    }

    public int getF_StartLevel() {
        return F_StartLevel;
    }

    public void setF_StartLevel(int f_StartLevel) {
        F_StartLevel = f_StartLevel;
    }

    public int getF_EndLevel() {
        return F_EndLevel;
    }

    public void setF_EndLevel(int f_EndLevel) {
        F_EndLevel = f_EndLevel;
    }

    public String getF_Levels() {
        return F_Levels;
    }

    public void setF_Levels(String f_Levels) {
        F_Levels = f_Levels;
    }

    public int[] getF_TileSize() {
        // Returns the stored array itself, so a caller that changes its elements changes this
        // entity.
        return F_TileSize;
    }

    public void setF_TileSize(int[] f_TileSize) {
        // Keeps the caller's array reference instead of a copy; later changes by the caller show
        // up here.
        F_TileSize = f_TileSize;
    }

    public int[] getF_Origin() {
        return F_Origin;
    }

    public void setF_Origin(int[] f_Origin) {
        // Keeps the caller's array reference, as the tile size setter does.
        F_Origin = f_Origin;
    }

    public String getF_YAxis() {
        return F_YAxis;
    }

    public void setF_YAxis(String f_YAxis) {
        F_YAxis = f_YAxis;
    }

    public int getF_Wkid() {
        return F_Wkid;
    }

    public void setF_Wkid(int f_Wkid) {
        F_Wkid = f_Wkid;
    }

    public String getF_LodInfos() {
        return F_LodInfos;
    }

    public void setF_LodInfos(String f_LodInfos) {
        F_LodInfos = f_LodInfos;
    }
}
