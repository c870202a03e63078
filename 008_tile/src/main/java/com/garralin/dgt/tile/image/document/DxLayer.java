package com.garralin.dgt.tile.image.document;

import com.garralin.adf.gis.tile.meta.MapExtent;
import lombok.Data;

/**
 * One raster of a map document: its path and its extent in the tile schema's spatial reference.
 */
@Data
public class DxLayer {

    private String path;

    /**
     * In the tile schema's spatial reference, which may differ from the raster's own.
     */
    private MapExtent extent;
}
