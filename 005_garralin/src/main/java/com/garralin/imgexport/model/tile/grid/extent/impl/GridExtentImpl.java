/*
 * One tile of a grid: its bounds plus column x, row y, level and owning grid. The grid supplies
 * resolution and base for buffer sizes and builds each descendant through getExtent, so tile (x,
 * y) splits into columns 2x to 2x+1 and rows 2y to 2y+1 one level down.
 */
package com.garralin.imgexport.model.tile.grid.extent.impl;

import com.garralin.imgexport.model.tile.grid.Grid;
import com.garralin.imgexport.model.tile.grid.extent.Extent;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.LinkedList;
import java.util.Objects;

/**
 * <p>
 * Title: TDGIS
 * </p>
 * <p>
 * Description: 范围
 * </p>
 */
public class GridExtentImpl extends ExtentImpl implements GridExtent {
    protected int x;
    protected int y;
    protected int level;
    protected Grid grid;


    public GridExtentImpl(double left, double bottom, double right, double top, int level, Grid grid, int x, int y) {
        super(left, bottom, right, top);
        this.x = x;
        this.y = y;
        this.level = level;
        this.grid = grid;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    public int getL() {
        return grid.getBase();
    }

    /**
     * Grows each side by getBuffer(percent), so width and height each increase by twice that
     * amount.
     */
    @Override
    public Extent getExtentByBuffer(int percent) {
        double buffer = getBuffer(percent);
        double left = this.left - buffer;
        double bottom = this.bottom - buffer;

        double right = this.right + buffer;
        double top = this.top + buffer;
        return new ExtentImpl(left, bottom, right, top);
    }

    @Override
    public GridExtent[] getDown(int downLevel) {
        if (downLevel <= 0) {
            return new GridExtent[]{this};
        }
        LinkedList<GridExtent> list = new LinkedList<>();
        int endLevel = level + downLevel;
        buildDownArray(this, list, endLevel);
        return list.toArray(new GridExtent[list.size()]);
    }

    /**
     * Children are pushed only after recursing into them, and push inserts at the head, so each
     * level lands before deeper ones and in reverse order, (2x+1, 2y+1) first and (2x, 2y) last.
     */
    private void buildDownArray(GridExtent extent, LinkedList<GridExtent> list, int endLevel) {
        int x = extent.getX();
        int y = extent.getY();
        int l = extent.getLevel() + 1;
        GridExtent extent0 = grid.getExtent(l, x * 2, y * 2);
        if (extent0.getLevel() < endLevel) {
            buildDownArray(extent0, list, endLevel);
        }
        GridExtent extent1 = grid.getExtent(l, x * 2 + 1, y * 2);
        if (extent1.getLevel() < endLevel) {
            buildDownArray(extent1, list, endLevel);
        }

        GridExtent extent2 = grid.getExtent(l, x * 2, y * 2 + 1);
        if (extent2.getLevel() < endLevel) {
            buildDownArray(extent2, list, endLevel);
        }
        GridExtent extent3 = grid.getExtent(l, x * 2 + 1, y * 2 + 1);
        if (extent3.getLevel() < endLevel) {
            buildDownArray(extent3, list, endLevel);
        }

        list.push(extent0);
        list.push(extent1);
        list.push(extent2);
        list.push(extent3);
    }

    @Override
    public GridExtent[] getChildren() {
        // An endLevel one above this level stops all recursion, leaving exactly the four children.
        LinkedList<GridExtent> list = new LinkedList<>();
        buildDownArray(this, list, level + 1);
        return list.toArray(new GridExtent[4]);
    }

    @Override
    public String toString() {
        return "x = " + x + " y = " + y + " level = " + level;
    }

    @Override
    public String toSimpleString() {
        return x + "," + y + "," + level;
    }

    @Override
    public String toJSON() {
        return level + "_" + x + "_" + y;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public double getResolution() {
        return grid.getResolution(level);
    }

    @Override
    public Grid getGrid() {
        return grid;
    }

    @Override
    public double getBuffer(int percent) {
        // base * resolution is the tile side, so with base 256, resolution 0.703125 and 10 percent
        // the buffer is 256 * 0.703125 * 10 / 100 = 18.
        double buffer = grid.getBase() * grid.getResolution(level) * percent / 100d;
        return buffer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class and ignores grid and bounds, so tiles with equal x, y and
        // level from different grids compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        GridExtentImpl that = (GridExtentImpl) o;
        return x == that.x &&
                y == that.y &&
                level == that.level;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, level);
    }
}
