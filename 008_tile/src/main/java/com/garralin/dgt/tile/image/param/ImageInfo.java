package com.garralin.dgt.tile.image.param;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.awt.Image;

/**
 * A rendered super tile and the row and column of its first tile.
 */
@Getter
@AllArgsConstructor
public class ImageInfo {

    private Image image;

    /**
     * Tile row and column of the first tile, not pixel offsets.
     */
    private int row;

    private int col;
}
