package com.garralin.imgexport.model.mongo;

import lombok.Data;

/** A tile of the vector tile image cache. */
@Data
public class TileEntity {
    /**
     * Maps to the document _id, so it must be unique in its collection.
     */
    private String _id;
    private byte[] data;
    private String ziptype;
}
