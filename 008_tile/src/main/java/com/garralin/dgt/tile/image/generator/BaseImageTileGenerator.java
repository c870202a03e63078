/*
 * Updates the image tiles of one zoom level inside a given map extent and writes them to a MongoDB
 * tile dataset. setTileParameter must run first, because it sets the tile schema, the slice
 * parameters and the optional mask that updateTile and its helpers read. handleTile works out the
 * tile range for the level and starts one worker thread. The worker renders blocks of up to
 * tileCount by tileCount tiles through createMultiTileImage and puts them on a bounded queue.
 * Meanwhile the calling thread takes each block, cuts it into 256-pixel tiles, merges tiles that
 * have alpha with the stored tile, encodes them and writes them. The two callbacks and the finish
 * and hasException flags are shared by both threads.
 */
package com.garralin.dgt.tile.image.generator;

import cn.hutool.core.thread.NamedThreadFactory;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.meta.LODInfo;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.adf.gis.tile.mongo.MongoTileDataSource;
import com.garralin.dgt.tile.constant.SliceSchemeEnum;
import com.garralin.dgt.tile.constant.TileFormatEnum;
import com.garralin.dgt.tile.dto.TileStorageInfo;
import com.garralin.dgt.tile.image.ImageSliceParam;
import com.garralin.dgt.tile.image.param.ImageInfo;
import com.garralin.dgt.tile.util.ImageUtil;
import com.garralin.dgt.tile.util.TileTaskHelper;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName BaseImageTileGenerator
 * @Description 修改瓦片切片
 **/
public class BaseImageTileGenerator {
    /**
     * Set on each updateTile call and used for progress and error messages by both the worker
     * thread and the calling thread, so no tile method may run before updateTile has set it.
     */
    protected Consumer<String> msgCallBack = null;

    /**
     * Polled between steps by the worker thread and by the writing loop. Once it returns true,
     * rendering stops, the queue is abandoned and handleTile returns false.
     */
    protected Supplier<Boolean> abortedCallback = null;

    protected Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * This flag is written by the worker thread and read in the polling loop (before the queue size)
     * and is never reset, so the same instance cannot be reused for a second level.
     */
    private volatile boolean finish = false;
    /**
     * Set by either thread when a block fails to render or a tile fails to write, which makes
     * handleTile report failure. Like finish, it is never cleared.
     */
    private boolean hasException = false;

    /**
     * Both dimensions are fixed at 256 in setTileParameter, so with tileCount 8 a full block image
     * is 2048 by 2048 pixels.
     */
    protected int tileWidth;
    protected int tileHeight;

    //超级瓦片每个方向包含的瓦片数
    protected int tileCount = 8;

    /**
     * Holds the slice extent, mask path, storage info and output format. It must be set before
     * updateTile, which dereferences it straight away.
     */
    protected ImageSliceParam tileParameter;

    protected TileSchema tileSchema = null;

    /**
     * Stays blank when no mask file is configured, and isNeedHandleTile then tests against the
     * slice extent polygon instead.
     */
    protected String maskWkt = "";

    /**
     * The reader supplies existing tiles for merging in handleImage, and the writer receives every
     * encoded tile. Both are assigned in updateTile.
     */
    protected ITileDataset tileReader = null;
    protected ITileDataset tileWriter = null;

    /**
     * 初始化切片参数
     * @param param             参数
     */
    public void setTileParameter(ImageSliceParam param) {
        //1.参数赋值
        this.tileSchema = TileSchema.Tianditu;
        // A scheme value that maps to no enum constant, or to a constant not listed below, keeps
        // the Tianditu default set just above.
        SliceSchemeEnum sliceSchemeEnum = SliceSchemeEnum.getByValue(param.getSliceScheme());
        if (sliceSchemeEnum != null) {
            switch (sliceSchemeEnum) {
                case GuoBiao:
                    this.tileSchema = TileSchema.Tianditu;
                    break;
                case ArcGIS:
                    this.tileSchema = TileSchema.ArcGIS;
                    break;
                case WebMercator:
                    this.tileSchema = TileSchema.WebMercator;
                    break;
            }
        }
        this.tileParameter = param;
        ((LODInfo) this.tileSchema.getLodInfos().get(0)).getLevelID().intValue();

        this.tileWidth = 256;
        this.tileHeight = 256;

        // The mask geometry is read once here and kept as WKT, so later intersection tests parse a
        // string rather than reread the file.
        if(!StringUtil.isEmptyOrWhiteSpace(this.tileParameter.getMaskFilePath())){
            this.maskWkt = WorkspaceUtil.readLocalFileGeometry(this.tileParameter.getMaskFilePath()).toWkt();
        }
    }

    /**
     * 更新瓦片，满足更新瓦片需求
     * @param level          更新的级别
     * @param mapExtent           地图范围
     * @param msgCallback                            消息回调
     * @param abortedCallback               取消切片回调
     * @return
     */
    public boolean updateTile(int level, MapExtent mapExtent, Consumer<String> msgCallback,
                              Supplier<Boolean> abortedCallback){
        this.abortedCallback = abortedCallback;
        this.msgCallBack = msgCallback;

        // Only MongoDB storage is handled. Any other type throws before the try block, so the
        // exception reaches the caller instead of producing a false return.
        TileStorageInfo tileStorageInfo=this.tileParameter.getStorageInfo();
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        ITileDataSource readerDataSource = null;
        ITileDataSource writeDataSource = null;
        switch (tileStorageInfo.getStorageTypeEnum()){
            case MongoDB:
                DataSourceDTO dataSourceDTO=dataSourceService.getDataSourceDetail(tileStorageInfo.getDbKey());
                readerDataSource=new MongoTileDataSource(dataSourceDTO.getUrl(),dataSourceDTO.getUserName(),dataSourceDTO.getPassword());
                readerDataSource.connect();
                tileReader=readerDataSource.getDataset(tileStorageInfo.getDatasetName());

                writeDataSource=new MongoTileDataSource(dataSourceDTO.getUrl(),dataSourceDTO.getUserName(),dataSourceDTO.getPassword());
                writeDataSource.connect();
                tileWriter=readerDataSource.getDataset(tileStorageInfo.getDatasetName());
                break;
            default:
                throw new RuntimeException("不支持的存储格式！");
        }
        // From here on, any exception is logged, sent to the message callback and turned into
        // false. Both data sources are closed in the finally block whether or not the update
        // succeeds.
        try {
            this.msgCallBack.accept(String.format("子任务范围：%s", getMapExtentWkt(mapExtent)));
            return handleTile(level,mapExtent);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            msgCallback.accept(ex.getMessage());
            return false;
        }finally {
            if(readerDataSource!=null){
                readerDataSource.close();
            }
            if(writeDataSource!=null){
                writeDataSource.close();
            }
        }
    }

    /**
     * Runs a producer-consumer pipeline. Returns true when the extent needs no work or every block
     * was written, and false when the run was aborted or any block failed to render or write.
     */
    private boolean handleTile(int level, MapExtent updateExtent){
        int startRow;
        int endRow;
        int startCol;
        int endCol;

        RefObject<TileRange> refTileRange = new RefObject<TileRange>();
        //1.判断图层范围与切片范围是否相交
        if (!isNeedHandleTile(level, updateExtent, refTileRange)) {
            return true;
        }

        TileRange tileRange = refTileRange.get();
        startRow = tileRange.getFirstRow();
        // Row and column ends are inclusive: firstRow 10 with rowCount 5 gives rows 10 to 14.
        endRow = tileRange.getFirstRow() + tileRange.getRowCount() - 1;
        startCol = tileRange.getFirstCol();
        endCol = tileRange.getFirstCol() + tileRange.getColCount() - 1;

        // Capacity 20 bounds memory. When 20 rendered blocks are waiting, the worker's put blocks
        // until the writing loop takes one.
        BlockingQueue<ImageInfo> imageInfos=new ArrayBlockingQueue<>(20);

        //1.多线程创建大图
        ExecutorService executorService=new ThreadPoolExecutor(1,1,
                5000,TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(1),
                new NamedThreadFactory("image-tile-pool",false),
                new ThreadPoolExecutor.AbortPolicy());
        // The pool has one thread and is given exactly this one task, so blocks are rendered in
        // row-major order, one at a time.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    //4.循环创建
                    for (int row = startRow; row <= endRow; row = row + tileCount) {
                        if (abortedCallback.get()) {
                            break;
                        }

                        RefObject<Integer> refRowTileCount = new RefObject<Integer>();
                        RefObject<Double> refYMin = new RefObject<Double>();
                        RefObject<Double> refYMax = new RefObject<Double>();
                        getSuperTileRowInfo(row, endRow, level, refYMin, refYMax, refRowTileCount);
                        int rowTileCount = refRowTileCount.get();
                        double ymin = refYMin.get();
                        double ymax = refYMax.get();

                        if (rowTileCount <= 0) {
                            msgCallBack.accept("行长为0！");
                            continue;
                        }

                        for (int col = startCol; col <= endCol; col = col + tileCount) {
                            if (abortedCallback.get()) {
                                break;
                            }

                            RefObject<Integer> refColTileCount = new RefObject<Integer>();
                            RefObject<Double> refXMin = new RefObject<Double>();
                            RefObject<Double> refXMax = new RefObject<Double>();
                            getSuperTileColInfo(col, endCol, level, refXMin, refXMax, refColTileCount);
                            int colTileCount = refColTileCount.get();
                            double xmin = refXMin.get();
                            double xmax = refXMax.get();

                            if (colTileCount <= 0) {
                                msgCallBack.accept("列宽为0！");
                                continue;
                            }

                            // World extent of this block, built from the column bounds and row
                            // bounds computed separately above.
                            MapExtent ext = new MapExtent();
                            ext.setMinX(BigDecimal.valueOf(xmin));
                            ext.setMaxX(BigDecimal.valueOf(xmax));
                            ext.setMinY(BigDecimal.valueOf(ymin));
                            ext.setMaxY(BigDecimal.valueOf(ymax));

                            if (abortedCallback.get()) {
                                break;
                            }

                            // The base implementation returns null, so without an override every
                            // block is reported as empty and nothing is written.
                            Image multiImage = createMultiTileImage(ext, colTileCount, rowTileCount, level);
                            if(multiImage==null){
                                msgCallBack.accept(String.format("第%d级的第%d-%d行%d-%d列生成图片为空。", level,row,row+rowTileCount-1,col,col+colTileCount-1));
                                continue;
                            }

                            if (abortedCallback.get()) {
                                break;
                            }

                            // The block's first row and column travel with the image, so
                            // exportImages can give each cut tile its absolute row and column.
                            imageInfos.put(new ImageInfo(multiImage,row,col));
                        }
                    }

                }catch (Exception ex){
                    hasException=true;
                    msgCallBack.accept(ex.getMessage());
                    log.error(ex.getMessage(),ex);
                }finally {
                    // Set in finally so the writing loop can end even after a failure in the
                    // worker.
                    finish=true;
                }
            }
        });
        while (true){
            try{
                // Only this thread takes from the queue, so a non-empty size means take returns at
                // once. When the queue is empty the loop goes on to check the exit conditions
                // instead.
                if(imageInfos.size()>0){
                    ImageInfo multiImage= imageInfos.take();
                    exportImages(multiImage.getImage(),level,multiImage.getRow(),multiImage.getCol());
                }
            }catch (Exception ex){
                log.error("写瓦片异常："+ex.getMessage(),ex);
                hasException=true;
                msgCallBack.accept("写瓦片异常："+ex.getMessage());
            }

            // Abort wins over pending work: the worker is interrupted and blocks still queued are
            // dropped unwritten.
            if(abortedCallback.get()){
                executorService.shutdownNow();
                break;
            }
            // Both checks are needed, because finish alone can become true while rendered blocks
            // still wait in the queue.
            if(finish&&imageInfos.size()==0){
                executorService.shutdown();
                break;
            }
        }

        if (abortedCallback.get() || hasException) {
            //取消切片或出现异常
            return false;
        }

        msgCallBack.accept(String.format("结束创建第%d级瓦片缓存", level));

        return true;
    }

    //region 画瓦片
    /**
     * 创建多块瓦片的大图
     * @param mapExt         地图范围
     * @param colCount       列数
     * @param rowCount       行数
     * @return
     */
    protected Image createMultiTileImage(MapExtent mapExt, int colCount, int rowCount, int level) {
        return null;
    }
    //endregion

    //region 切图保存
    /**
     * 瓦片输出
     * @param multiImage         多行多列的大瓦片
     * @param level              当前level
     * @param row                超级瓦片的起始行
     * @param col                超级瓦片的起始列
     */
    private void exportImages(Image multiImage, int level, int row, int col) {
        int width = this.tileWidth;
        int height = this.tileHeight;
        BufferedImage img = (BufferedImage) multiImage;

        for (int i = 0; i < img.getWidth() / width; i++) {
            for (int j = 0; j < img.getHeight() / height; j++) {
                BufferedImage tileImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                int x = width * i;
                int y = height * j;
                Graphics2D graphics = (Graphics2D) tileImage.createGraphics();
                GraphicsConfiguration gc = graphics.getDeviceConfiguration();
                gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
                // Copies the 256-pixel square at (x, y) of the block into the tile's origin
                // without scaling, since source and destination sizes match.
                graphics.drawImage(img, 0, 0, width, height, x, y, x + width, y + height, null);

                int rowCode = j + row;
                int colCode = i + col;
                // Only for formats other than WEBP is a tile checked, encoded or written by this
                // method.
                if (this.tileParameter.getTileFormatEnum() != TileFormatEnum.WEBP) {
                    //1.判断瓦片是否全透明
                    int transparentState = ImageUtil.getTransparentState(tileImage);
                    //2.不是全透明瓦片的处理
                    if (transparentState != -1) {
                        //2.1.处理瓦片
                        BufferedImage theImage = handleImage(tileImage, level, rowCode, colCode);

                        String format = "png";
                        BufferedImage resultImage = null;
                        // MIXED keeps PNG only where the tile has transparent edges and uses JPG
                        // otherwise. A format not listed here leaves resultImage null, so that
                        // tile is not written.
                        switch (this.tileParameter.getTileFormatEnum()) {
                            case PNG8:
                            case PNG24:
                            case PNG32:
                                format = "png";
                                resultImage = theImage;
                                break;
                            case JPG:
                                format = "jpg";
                                resultImage = ImageUtil.convertToJpg(theImage);
                                break;
                            case MIXED:
                                if (ImageUtil.hasTransparentBounds(theImage)) {
                                    format = "png";
                                    resultImage = theImage;
                                } else {
                                    format = "jpg";
                                    resultImage = ImageUtil.convertToJpg(theImage);
                                }
                                break;
                        }

                        //2.2.瓦片写出
                        if (resultImage != null) {
                            TileData tileInfo = new TileData();
                            tileInfo.setLevel(level);
                            tileInfo.setRow(rowCode);
                            tileInfo.setCol(colCode);
                            tileInfo.setFormat(format);

                            // If encoding fails, the message is reported and the loop moves to the
                            // next tile. The failure does not set hasException.
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                ImageIO.write(resultImage, tileInfo.getFormat(), byteArrayOutputStream);
                                byte[] data = byteArrayOutputStream.toByteArray();
                                tileInfo.setData(data);
                                byteArrayOutputStream.close();
                            } catch (Exception ex) {
                                log.error(ex.getMessage(), ex);
                                this.msgCallBack.accept(ex.getMessage());
                                continue;
                            }
                            this.tileWriter.writeTile(tileInfo, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 瓦片后处理，带透明通道时与已有瓦片合并
     * @param tileImage 当前图片
     * @param level     当前level
     * @param rowCode   行号
     * @param colCode   列号
     * @return
     */
    private BufferedImage handleImage(BufferedImage tileImage, int level, int rowCode, int colCode){
        if(tileReader==null){
            return tileImage;
        }
        ColorModel cm = tileImage.getColorModel();
        boolean hasAlpha = cm.hasAlpha();
        if (!hasAlpha) {
            //若没有透明通道，则保持原样
            return tileImage;
        }
        BufferedImage map=null;
        try {
            TileData oldTile = tileReader.getTile(level, rowCode, colCode);
            if (oldTile != null && oldTile.getData() != null) {
                ByteArrayInputStream inStream = new ByteArrayInputStream(oldTile.getData());
                map = ImageIO.read(inStream);
                inStream.close();
            }
        }catch (Exception ex){
            log.error(ex.getMessage(),ex);
        }
        if (map != null) {
            //合并到一张图中
            BufferedImage combineImage = ImageUtil.combineImage2(tileImage, map);
            if (combineImage == null) {
                return tileImage;
            }
            return combineImage;
        }
        return tileImage;
    }
    //endregion

    //region 工具类
    /**
     * 判断范围是否需要操作
     * @param level           当前层级
     * @param updateExtent    更新范围
     * @param refTileRange:out
     * @return
     */
    protected boolean isNeedHandleTile(int level, MapExtent updateExtent, RefObject<TileRange> refTileRange) {
        int startRow;
        int endRow;
        int startCol;
        int endCol;

        TileRange tileRange = TileTransform.worldToTile(updateExtent, level, this.tileSchema);
        refTileRange.set(tileRange);
        int tileCount = 0;
        int subCount = 0;

        startRow = tileRange.getFirstRow();
        endRow = tileRange.getFirstRow() + tileRange.getRowCount() - 1;
        startCol = tileRange.getFirstCol();
        endCol = tileRange.getFirstCol() + tileRange.getColCount() - 1;
        tileCount = (int) (tileRange.getRowCount() * tileRange.getColCount());

        //1.先做范围相交的快速判断
        String sourceWkt = this.maskWkt;
        if (StringUtil.isEmptyOrWhiteSpace(sourceWkt)) {
            sourceWkt = getMapExtentWkt(this.tileParameter.getSliceExtent());
        }

        // Clips the update extent to the slice extent by taking the larger minimums and smaller
        // maximums. For example, slice X 0 to 100 and update X 50 to 150 give X 50 to 100.
        MapExtent mapExtent = new MapExtent();
        mapExtent.setMinX(BigDecimal.valueOf(Math.max(this.tileParameter.getSliceExtent().getMinX().doubleValue(), updateExtent.getMinX().doubleValue())));
        mapExtent.setMaxX(BigDecimal.valueOf(Math.min(this.tileParameter.getSliceExtent().getMaxX().doubleValue(), updateExtent.getMaxX().doubleValue())));
        mapExtent.setMinY(BigDecimal.valueOf(Math.max(this.tileParameter.getSliceExtent().getMinY().doubleValue(), updateExtent.getMinY().doubleValue())));
        mapExtent.setMaxY(BigDecimal.valueOf(Math.min(this.tileParameter.getSliceExtent().getMaxY().doubleValue(), updateExtent.getMaxY().doubleValue())));
        String anotherWkt = getMapExtentWkt(mapExtent);
        if (!isIntersect(sourceWkt, anotherWkt)) {
            msgCallBack.accept(sourceWkt);
            msgCallBack.accept(anotherWkt);
            msgCallBack.accept(String.format("第%d级的范围与多边形区域不相交，直接跳过。", level));
            return false;
        }

        int tilePreCount=TileTaskHelper.getTilePreCount(tileRange);
        // Maps the first and last row and column to bundle indices by integer division. With
        // tilePreCount 128, columns 250 to 260 fall in bundles 1 and 2, so the count exceeds 1.
        // That only produces a message and does not stop the run.
        int startTileX=startCol/tilePreCount;
        int endTileX=endCol/tilePreCount;
        int startTileY=startRow/tilePreCount;
        int endTileY=endRow/tilePreCount;
        int tileBundleCount=(endTileX-startTileX+1)*(endTileY-startTileY+1);
        if(tileBundleCount!=1){
            msgCallBack.accept(String.format("切片范围(%s)跨越多个Bundle文件范围。",getMapExtentWkt(updateExtent)));
        }
        if (updateExtent.getMinX().equals(updateExtent.getMaxX())) {
            msgCallBack.accept(String.format("第%d级的范围为空，不执行切片任务。", level));
            return false;
        }

        return true;
    }

    /**
     * 判断是否相交
     * @param sourceShapeWkt   源多边形Wkt
     * @param anotherShapeWkt  要判断的多边形Wkt
     * @return
     */
    protected boolean isIntersect(String sourceShapeWkt, String anotherShapeWkt) {
        IGeometry sourceGeo = GeometryFunc.createGeometry(sourceShapeWkt);
        IGeometry anotherGeo = GeometryFunc.createGeometry(anotherShapeWkt);
        return sourceGeo.intersects(anotherGeo);
    }

    /**
     * 地图范围=>Wkt字符串
     * @param mapExtent         地图范围
     * @return
     */
    protected String getMapExtentWkt(MapExtent mapExtent) {
        // Builds a closed rectangle ring from the extent corners, repeating the first point at the
        // end as WKT polygons require.
        return String.format("POLYGON((%s %s,%s %s,%s %s,%s %s,%s %s))",
                mapExtent.getMinX(), mapExtent.getMinY(),
                mapExtent.getMinX(), mapExtent.getMaxY(),
                mapExtent.getMaxX(), mapExtent.getMaxY(),
                mapExtent.getMaxX(), mapExtent.getMinY(),
                mapExtent.getMinX(), mapExtent.getMinY());
    }

    /**
     * The block width is tileCount, or the remaining columns at the right edge. With tileCount 8
     * and maxCol 110, col 100 gives 8 because 108 < 111, while col 108 gives 110 - 108 + 1 = 3.
     * Those columns are converted through the tile schema to world X bounds.
     */
    protected void getSuperTileColInfo(int col, int maxCol, int levelId, RefObject<Double> xmin, RefObject<Double> xmax, RefObject<Integer> colTileCount) {
        //1.获取列数和起始、终止列号
        if ((col + tileCount) < (maxCol + 1)) {
            colTileCount.set(tileCount);
        } else {
            colTileCount.set(maxCol - col + 1);
        }
        TileRange tileRange = new TileRange(col, 0, colTileCount.get(), 1);

        //2.计算出起始列-结束列对应的起始列的xmin和结束列的xmax
        MapExtent extent = TileTransform.tileToWorld(tileRange, levelId, this.tileSchema);
        xmin.set(extent.getMinX().doubleValue());
        xmax.set(extent.getMaxX().doubleValue());
    }

    /**
     * Same rule as the column version applied to rows: a full block of tileCount rows, or the
     * remainder up to maxRow. Only the Y bounds of the converted range are kept.
     */
    protected void getSuperTileRowInfo(int row, int maxRow, int levelId, RefObject<Double> ymin, RefObject<Double> ymax, RefObject<Integer> rowTileCount) {
        //1.获取超级瓦片的行数和起始、终止行号
        if ((row + tileCount) < (maxRow + 1)) {
            rowTileCount.set(tileCount);
        } else {
            rowTileCount.set(maxRow - row + 1);
        }
        TileRange tileRange = new TileRange(0, row, 0, rowTileCount.get());

        //2.计算出起始行-结尾行对应的起始行的ymin和结束行的ymax
        MapExtent extent = TileTransform.tileToWorld(tileRange, levelId, this.tileSchema);
        ymin.set(extent.getMinY().doubleValue());
        ymax.set(extent.getMaxY().doubleValue());
    }
    //endregion
}
