/*
 * Pull-style iteration contract over grid tile extents: test with hasNext(), then take one extent
 * with next().
 */
package com.garralin.imgexport.model.tile.scroll;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

public interface Scroll {
	
	public boolean hasNext();
	public GridExtent next();

}
