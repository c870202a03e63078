package com.garralin.imgexport.model.tile;

import lombok.Data;

/** One exportSize piece cut from a rendered image. */
@Data
public class CutImageModel {
    private int x;
    private int y;
    private int l;
    /**
     * Bytes of this one piece only, not of the whole rendered image.
     */
    private byte[] data;
}
