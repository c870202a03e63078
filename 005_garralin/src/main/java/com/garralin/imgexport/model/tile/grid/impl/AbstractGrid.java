/*
 * Shared state and coordinate math for grids numbered from the top-left corner (minX, maxY), with
 * column x growing right and row y growing down. Subclasses fill the fields and supply
 * getResolution; getExtent and calculateX/Y then convert between map coordinates and tile indices
 * using a tile side of base * resolution.
 */
package com.garralin.imgexport.model.tile.grid.impl;

import com.garralin.imgexport.model.tile.grid.Grid;
import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;
import com.garralin.imgexport.model.tile.grid.extent.impl.GridExtentImpl;

/**
 * <p>
 * Title: TDGIS
 * </p>
 * <p>
 * Description:格网抽象类.
 * </p>
 */
public abstract class AbstractGrid implements Grid {


    protected GridUnitManager.GridUnit unit;
    protected int base;
    protected int unitBase;
    protected double resolutionLevelBegin;
    protected int minX;
    protected int minY;
    protected int maxX;
    protected int maxY;
    protected int beginLevel;

    @Override
    public GridUnitManager.GridUnit getUnit() {
        return unit;
    }

    @Override
    public GridExtent getExtent(int level, int x, int y) {
        double resolution = getResolution(level);
        // Example: a degree grid with base 256 and resolution 0.703125 gives standard 180, so tile
        // (1, 0) spans left 0, right 180, top 90, bottom -90.
        double standard = base * resolution;
        double left = minX + x * standard;
        double right = minX + (x + 1) * standard;

        double top = maxY - y * standard;
        double bottom = maxY - (y + 1) * standard;
        return new GridExtentImpl(left, bottom, right, top, level, this, x, y);
    }

    @Override
    public int getBeginLevel() {
        return this.beginLevel;
    }

    public double getBeginResolution() {
        return this.resolutionLevelBegin;
    }

    @Override
    public int getBase() {
        return base;
    }

    @Override
    public int getMinX() {
        return minX;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getMaxX() {
        return maxX;
    }

    @Override
    public int getMaxY() {
        return maxY;
    }

    @Override
    public double calculateX(double resolution, double x) {
        // Returns a fractional column; x = 90 with resolution 0.703125 and base 256 gives 270 /
        // 0.703125 / 256 = 1.5, halfway through column 1.
        return (x - getMinX()) / resolution / getBase();
    }

    @Override
    public double calculateY(double resolution, double y) {
        return (getMaxY() - y) / resolution / getBase();
    }

    @Override
    public String getBBox() {
        return minX + "," + minY + "," + maxX + "," + maxY;
    }

    public int getUnitBase() {
        return unitBase;
    }

    public void setUnitBase(int unitBase) {
        this.unitBase = unitBase;
    }


}
