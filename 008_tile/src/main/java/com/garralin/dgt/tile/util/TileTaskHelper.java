/*
 * Splits a map extent at one zoom level into pieces aligned to square blocks of tiles.
 * getTilePreCount picks the block edge, in tiles, from the size of the tile range.
 * parseToBundleMultiPartExtent maps the extent to tile rows and columns, groups them into blocks,
 * and converts each block back to world coordinates clipped to the original extent. getTileExtent
 * gives the world extent of a single tile.
 */
package com.garralin.dgt.tile.util;

import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TileTaskHelper {
    public static List<MapExtent> parseToBundleMultiPartExtent(TileSchema tileSchema , int level, MapExtent totalExtent){
        TileRange tileRange = TileTransform.worldToTile(totalExtent,level,tileSchema);
        int startRow = tileRange.getFirstRow();
        // End rows and columns are inclusive, so a range that starts at row 300 with 401 rows ends
        // at row 700. With a block edge of 256, that spans block rows 1 and 2, which cover tile
        // rows 256-767.
        int endRow = tileRange.getFirstRow() + tileRange.getRowCount()-1;
        int startCol = tileRange.getFirstCol();
        int endCol = tileRange.getFirstCol()+tileRange.getColCount()-1;
        int tilePreCount = getTilePreCount(tileRange);
        int bundleStartCol = startCol / tilePreCount;
        int bundleEndCol = endCol /tilePreCount;
        int bundleStartRow = startRow / tilePreCount;
        int bundleEndRow = endRow /tilePreCount;
        List<MapExtent> tileExtents = new ArrayList<>();
        for(int col = bundleStartCol; col<=bundleEndCol ; ++col){
            for(int row = bundleStartRow;row<=bundleEndRow;++row){
                TileRange range = new TileRange(col * tilePreCount, row * tilePreCount ,tilePreCount,tilePreCount);
                MapExtent subExtent = TileTransform.tileToWorld(range,level,tileSchema);
                double minX = Math.max(subExtent.getMinX().doubleValue(),totalExtent.getMinX().doubleValue());
                double minY = Math.max(subExtent.getMinY().doubleValue(),totalExtent.getMinY().doubleValue());
                double maxX = Math.min(subExtent.getMaxX().doubleValue(),totalExtent.getMaxX().doubleValue());
                double maxY = Math.min(subExtent.getMaxY().doubleValue(),totalExtent.getMaxY().doubleValue());
                MapExtent rangeExtent = new MapExtent();
                rangeExtent.setMinX(new BigDecimal(minX));
                rangeExtent.setMinY(new BigDecimal(minY));
                rangeExtent.setMaxX(new BigDecimal(maxX));
                rangeExtent.setMaxY(new BigDecimal(maxY));
                // If a clipped block has zero or negative width or height, it does not overlap the
                // extent, and the whole split is aborted with an exception that names the level
                // and the extent.
                if (rangeExtent.getMinX().doubleValue() >= rangeExtent.getMaxX().doubleValue() || rangeExtent.getMinY().doubleValue() >= rangeExtent.getMaxY().doubleValue()){
                    throw new RuntimeException(String.format("级别%d的范围%s处理出错。",level,totalExtent.toString()));
                }
                tileExtents.add(rangeExtent);
            }
        }
        return tileExtents;
    }

    public static MapExtent getTileExtent( TileSchema tileSchema, int level, int startRow, int startCol) {
        TileRange tileRange = new TileRange(startCol, startRow,1,1);
        return TileTransform.tileToWorld(tileRange,level,tileSchema);
    }

    /**
     * Takes the largest edge, from 1024 down to 64, for which the integer quotient (rows + cols) /
     * edge exceeds 4, and falls back to 64 if none does. Example: 1500 rows and 1500 columns give
     * 3000 / 1024 = 2, then 3000 / 512 = 5, so the edge is 512. A 100-by-100 range never passes
     * the test and gets 64.
     */
    public static int getTilePreCount(TileRange tileRange){
        int[] tilePreCountArray = new int[]{1024,512,256,128,64};
        int tilePreCount = tilePreCountArray[0];
        int threadCount = 4;
        for(int item:tilePreCountArray){
            tilePreCount = item;
            if((tileRange.getRowCount()+tileRange.getColCount())/tilePreCount>threadCount){
                break;
            }
        }
        return  tilePreCount;
    }
}
