package com.garralin.imgexport.model.tile.grid;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.Set;

/**
 * 格网接口
 *
 */
public interface Grid {
    /**
     * Builds the tile at the given level and column/row; x grows to the east from getMinX and y
     * grows to the south from getMaxY.
     */
    GridExtent getExtent(int level, int x, int y);

    /**
     * 最小层级
     *
     * @return
     */
    int getBeginLevel();

    /**
     * 格网单位 经纬度 米
     *
     * @return
     */
    GridUnitManager.GridUnit getUnit();

    /**
     * 基础格网大小 256 512 1024...
     *
     * @return
     */
    int getBase();

    /**
     * 获取给定层级的 分辨率
     *
     * @param level
     * @return
     */
    double getResolution(int level);

    /**
     * 地图坐标转格网X
     *
     * @param resolution
     * @param x
     * @return
     */
    double calculateX(double resolution, double x);

    /**
     * 地图坐标转格网Y
     *
     * @param resolution
     * @param y
     * @return
     */
    double calculateY(double resolution, double y);

    /**
     * 底图范围起始 点x  - 地图单位
     *
     * @return
     */
    int getMinX();
    /**
     * 底图范围起始 点y  - 地图单位
     *
     * @return
     */
    int getMinY();
    /**
     * 底图范围终止 点x  - 地图单位
     *
     * @return
     */
    int getMaxX();

    /**
     * 底图范围终止 点y  - 地图单位
     *
     * @return
     */
    int getMaxY();

    /**
     * Returns the tile that contains the map point at the given level.
     */
    GridExtent getPointToTile(double x, double y, int level);

    /**
     * 计算几何覆盖的格网
     * @param type 2 面，其他类型返回 null
     * @param level
     * @return
     */
    Set<Integer[]> scanline(double[][] points, int type, int level);

    /**
     * Gives the same tile as getPointToTile, written as "x_y_level".
     */
    String getPointToTileString(double x, double y, int level);

    /**
     * Full grid extent as "minX,minY,maxX,maxY".
     */
    String getBBox();
}
