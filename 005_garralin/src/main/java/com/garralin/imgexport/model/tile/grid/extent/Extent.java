package com.garralin.imgexport.model.tile.grid.extent;

/**
 * <p>
 * Title: TDGIS
 * </p>
 * <p>
 * Description: 范围
 * </p>
 */
public interface Extent {
    /**
     * Written as "left,bottom,right,top".
     */
    String getBBOX();
    String getWkt();
    double getBottom();
    double getLeft();
    double getRight();
    double getTop();

}
