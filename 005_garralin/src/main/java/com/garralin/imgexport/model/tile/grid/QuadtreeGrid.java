package com.garralin.imgexport.model.tile.grid;

/**
 * <p>
 * Title: TDGIS
 * </p>
 * <p>
 * Description:四叉树格网
 * </p>
 */
public interface QuadtreeGrid extends Grid{
}
