/*
 * Vector formats; the list also holds TIF, IMG and GRID, usable as file filters.
 */
package com.garralin.dgt.frame.enums;

/**
 * @Description: 矢量数据格式
 */
public enum VectorFormatEnum {
    MDB, FileGDB, Shapefile, GeoPackage, GeoJson, S57, E00, DXF, Mapgis, MapInfo, VCT, Excel, Folder, TIF, IMG, GRID
}
