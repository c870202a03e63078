package com.garralin.imgexport.model.tile.grid.extent;

import com.garralin.imgexport.model.tile.grid.Grid;

import org.locationtech.jts.geom.Geometry;

/**
 * <p>
 * Title: TDGIS
 * </p>
 * <p>
 * Description:  GridExtent
 * </p>
 */
public interface GridExtent extends Extent {
    /**
     * 格网坐标 X
     * @return
     */
    int getX();

    /**
     * 格网坐标 Y
     * @return
     */
    int getY();
    /**
     * 按 buffer 百分比扩充后的范围
     * @return
     */
    Extent getExtentByBuffer(int buffer);
    /**
     * 获取该地图范围 向下几层的格网范围，小于等于零时返回自身
     * @param level
     * @return
     */
    GridExtent[] getDown(int level);

    /**
     * Map units per pixel at this tile's level.
     */
    double getResolution();

    int getLevel();

    Grid getGrid();

    /**
     * 基于地图范围 buffer  进行扩充 百分比  0-100
     * @param percent
     * @return
     */
    double getBuffer(int percent);

    /**
     * 格网范围向下一层的范围
     * @return
     */
    GridExtent[] getChildren();

    /**
     * Written as "x,y,level", while toJSON gives "level_x_y".
     */
    String toSimpleString();
    String toJSON();

    /**
     * JTS polygon of the tile's rectangle.
     */
    Geometry getGeometry();
}
