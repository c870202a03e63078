/*
 * Concrete rectangle with no added behavior, returned for plain bounds such as buffered tile
 * extents.
 */
package com.garralin.imgexport.model.tile.grid.extent.impl;

import com.garralin.imgexport.model.tile.grid.extent.Extent;

public class ExtentImpl extends AbstractExtent implements Extent {
    public ExtentImpl(String BBOX) {
        super(BBOX);
    }

    public ExtentImpl(double left, double bottom, double right, double top) {
        super(left, bottom, right, top);
    }
}
