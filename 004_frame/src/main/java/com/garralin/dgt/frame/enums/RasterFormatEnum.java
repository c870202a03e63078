/*
 * Raster formats; DataScanTest passes TIF to RasterDataScan to select tif files.
 */
package com.garralin.dgt.frame.enums;

/**
 * @Description: 栅格数据格式
 */
public enum RasterFormatEnum {
    TIF, IMG, GRID, NSDTFDEM
}
