package com.garralin.imgexport.model.tile;

import java.util.List;

import lombok.Data;

/** The grid and area of an export: unit degrees|meter, base 256|512|1024|32768, WKT polygons, levels. */
@Data
public class GridConfigModel {
    private String gridUnit;
    /**
     * Kept as a String, so it must be parsed before any grid arithmetic.
     */
    private String gridBase;
    private List<String> wkts;
    private int beginLevel;
    private int endLevel;
    private int unitLevel;
}
