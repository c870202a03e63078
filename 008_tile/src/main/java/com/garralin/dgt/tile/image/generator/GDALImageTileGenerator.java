/*
 * Builds one image for a block of map tiles by mosaicking every intersecting raster layer of the
 * map document into an in-memory 8-bit GDAL dataset, then turning that dataset into a translucent
 * Java image. updateTile stores the document before delegating to the base class, and
 * createMultiTileImage reads that document. Each layer is reprojected to the tile schema's
 * reference system, and readBandRaster copies its overlap band by band. datasetPng2File writes the
 * mosaic as a temporary PNG, reads it back with ImageIO and makes white pixels transparent. The
 * value 255 is reserved as nodata throughout: the target starts at 255, real byte values of 255
 * drop to 254, and stretched values are capped at 254.
 */
package com.garralin.dgt.tile.image.generator;

import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.raster.IRasterWorkspace;
import com.garralin.adf.gis.raster.RasterFileWorkspace;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.dgt.tile.image.document.DxDocument;
import com.garralin.dgt.tile.image.document.DxLayer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.gdal.gdal.Band;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.Driver;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconstConstants;

public class GDALImageTileGenerator extends BaseImageTileGenerator {

    /**
     * Set on each updateTile call; createMultiTileImage reads its layers, so the document is null
     * until updateTile has run.
     */
    private DxDocument document;
    /**
     * Level of the image being built; it is used only to tag the temporary PNG file name.
     */
    private Integer currentLevel;

    @Override
    public boolean updateTile(int level, MapExtent mapExtent, Consumer<String> msgCallback, Supplier<Boolean> abortedCallback) {
        document = tileParameter.getMapDocument();
        return super.updateTile(level, mapExtent, msgCallback, abortedCallback);
    }

    /**
     * Returns one image covering colCount × rowCount tiles, or null when no layer intersects
     * mapExt; for example 4 × 4 tiles of 256 px give a 1024 × 1024 target.
     */
    @Override
    protected Image createMultiTileImage(MapExtent mapExt, int colCount, int rowCount, int level) {
        currentLevel = level;
        String[] anyOption = new String[0];
        Dataset dsOut = null;
        for (DxLayer layer : document.getDxLayers()) {
            String sourceShapeWkt = getMapExtentWkt(layer.getExtent());
            String anotherShapeWkt = getMapExtentWkt(mapExt);
            // Layers whose extent misses the requested extent are skipped without being opened.
            if (isIntersect(sourceShapeWkt, anotherShapeWkt)) {
                IRasterWorkspace workspace = new RasterFileWorkspace(layer.getPath());
                IRasterDataset rasterDataset = workspace.openRasterDataset(layer.getPath());
                Dataset dataset = rasterDataset.getRaster();
                Driver driver = gdal.GetDriverByName("MEM");
                // Warps the source on the fly into the tile schema's reference system, so both
                // geotransforms that readBandRaster compares share one coordinate space.
                dataset = gdal.AutoCreateWarpedVRT(dataset, dataset.GetProjection(), tileSchema.getSpatialReference().getWkt(), 0, 0.0);
                if (dsOut == null) {
                    // The target is created only once, from the first intersecting layer, so its
                    // band count comes from that layer.
                    dsOut = driver.Create("filememory", colCount * tileWidth, rowCount * tileHeight, dataset.getRasterCount(), gdalconstConstants.GDT_Byte, anyOption);
                    dsOut.SetProjection(tileSchema.getSpatialReference().getWkt());
                    double[] gt = new double[6];
                    // Only the rotation terms read from the warped source survive; the origin and
                    // pixel sizes are overwritten below.
                    dataset.GetGeoTransform(gt);
                    gt[0] = mapExt.getMinX();
                    gt[3] = mapExt.getMaxY();
                    //计算当前分辨率
                    double cellSizeX = mapExt.getWidth() / (double) (colCount * tileWidth);
                    // Negative because rows run downward from maxY; an extent 2000 units high over
                    // 2 rows of 256 px gives -3.90625 per pixel.
                    double cellSizeY = -mapExt.getHeight() / (double) (rowCount * tileHeight);
                    gt[1] = cellSizeX;
                    gt[5] = cellSizeY;
                    dsOut.SetGeoTransform(gt);
                    for (int index = 1; index <= dataset.getRasterCount(); index++) {
                        Band tarBand = dsOut.GetRasterBand(index);
                        // Pixels that no layer covers keep 255, which datasetPng2File later turns
                        // transparent.
                        tarBand.SetNoDataValue(255.0d);
                        double[] defaultValue = new double[tarBand.getXSize() * tarBand.getYSize()];
                        Arrays.fill(defaultValue, 255.0d);
                        tarBand.WriteRaster(0, 0, tarBand.getXSize(), tarBand.getYSize(), defaultValue);
                    }
                }
                // Layers are written in document order, so a later layer overwrites an earlier one
                // where they overlap.
                for (int index = 1; index <= dataset.getRasterCount(); index++) {
                    Band band = dataset.GetRasterBand(index);
                    Band tarBand = dsOut.GetRasterBand(index);
                    readBandRaster(band, tarBand, dataset, dsOut);
                }
                // Releases the warped dataset and the source before the next layer is opened.
                dataset.delete();
                rasterDataset.closeRaster();
            }
        }
        if (dsOut == null) {
            return null;
        }
        // The image is taken before dsOut is deleted, because the PNG copy reads from it.
        Image image = datasetPng2File(dsOut);
        dsOut.FlushCache();
        dsOut.delete();
        return image;
    }

    /**
     * Intersects the world extents of both datasets, converts the intersection to a pixel window
     * in each, and reads the source window resampled to the target window's size. It writes
     * nothing when there is no overlap or when either window is smaller than one pixel.
     */
    private void readBandRaster(Band srcBand, Band tarBand, Dataset srcDataset, Dataset targetDataset) {
        double[] tarGeoTransform = new double[6];
        targetDataset.GetGeoTransform(tarGeoTransform);
        double targetMinX = tarGeoTransform[0];
        double targetMaxY = tarGeoTransform[3];
        // The far edges are the origin plus size × pixel size; a negative y pixel size makes the Y
        // edge fall below the origin.
        double targetMaxX = targetMinX + targetDataset.GetRasterXSize() * tarGeoTransform[1];
        double targetMinY = targetMaxY + targetDataset.GetRasterYSize() * tarGeoTransform[5];

        double[] srcGeoTransform = new double[6];
        srcDataset.GetGeoTransform(srcGeoTransform);
        double srcMinX = srcGeoTransform[0];
        double srcMaxY = srcGeoTransform[3];
        double srcMaxX = srcMinX + srcDataset.GetRasterXSize() * srcGeoTransform[1];
        double srcMinY = srcMaxY + srcDataset.GetRasterYSize() * srcGeoTransform[5];
        double tempMinx = Math.max(targetMinX, srcMinX);
        double tempMaxX = Math.min(targetMaxX, srcMaxX);
        double tempMaxY;
        double tempMinY;
        // For a north-up target (negative y step), the intersection takes the smaller top and the
        // larger bottom.
        if (tarGeoTransform[5] < 0.0d) {
            tempMaxY = Math.min(targetMaxY, srcMaxY);
            tempMinY = Math.max(targetMinY, srcMinY);
        } else {
            tempMaxY = Math.max(targetMaxY, srcMaxY);
            tempMinY = Math.min(targetMinY, srcMinY);
        }
        if (tempMinx >= tempMaxX) {
            return;
        }
        if (tarGeoTransform[5] < 0.0d && tempMaxY <= tempMinY) {
            return;
        }
        if (tarGeoTransform[5] > 0.0d && tempMaxY >= tempMinY) {
            return;
        }
        // With a target minX of 1000, a pixel size of 10 and an intersection starting at 1050, the
        // offset is 5; rounding snaps edges to the nearest pixel.
        int tarOffsetX = (int) Math.round((tempMinx - tarGeoTransform[0]) / tarGeoTransform[1]);
        int tarOffsetY = (int) Math.round((tempMaxY - tarGeoTransform[3]) / tarGeoTransform[5]);
        int tarXSize = (int) Math.round((tempMaxX - tarGeoTransform[0]) / tarGeoTransform[1]) - tarOffsetX;
        int tarYSize = (int) Math.round((tempMinY - tarGeoTransform[3]) / tarGeoTransform[5]) - tarOffsetY;
        if (tarXSize >= 1 && tarYSize >= 1) {
            int srcXOffset = (int) Math.round((tempMinx - srcGeoTransform[0]) / srcGeoTransform[1]);
            int srcYOffset = (int) Math.round((tempMaxY - srcGeoTransform[3]) / srcGeoTransform[5]);
            int srcXSize = (int) Math.round((tempMaxX - srcGeoTransform[0]) / srcGeoTransform[1]) - srcXOffset;
            int srcYSize = (int) Math.round((tempMinY - srcGeoTransform[3]) / srcGeoTransform[5]) - srcYOffset;
            if (srcXSize < 1 || srcYSize < 1) {
                return;
            }
            double[] pixelsTileArr = new double[tarXSize * tarYSize];
            // Because the buffer size differs from the source window, GDAL resamples the source to
            // the target resolution while reading it as doubles.
            srcBand.ReadRaster(srcXOffset, srcYOffset, srcXSize, srcYSize, tarXSize, tarYSize, gdalconstConstants.GDT_Float64, pixelsTileArr, 0, 0);
            // Non-byte data is stretched to 0..254, and byte data equal to 255 is moved to 254 so
            // it is not mistaken for nodata.
            if (srcBand.getDataType() != gdalconstConstants.GDT_Byte) {
                stretchMinMax(srcBand, pixelsTileArr);
            } else {
                for (int i = 0; i < pixelsTileArr.length; i++) {
                    if (pixelsTileArr[i] == 255.0d) {
                        pixelsTileArr[i] = 254.0d;
                    }
                }
            }
            // Written as Float64, which GDAL converts to the target's Byte type.
            tarBand.WriteRaster(tarOffsetX, tarOffsetY, tarXSize, tarYSize, tarXSize, tarYSize, gdalconstConstants.GDT_Float64, pixelsTileArr, 0, 0);
        }
    }

    private Image datasetPng2File(Dataset ds) {
        // The folder comes from a configuration property and falls back to "globemodel", resolved
        // against the working directory.
        Path uploadPath = Paths.get(EnvironmentConfig.getProperty("project.globe-model-config-path", "globemodel")).toAbsolutePath();
        try {
            File folder = uploadPath.toFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            log.error("服务数据加工目录创建失败", e);
        }
        // The random UUID keeps concurrent temporary files apart.
        String tmpFileName = Paths.get(uploadPath.toString(), UUID.randomUUID().toString() + "----" + currentLevel + ".png").toString();
        // Turning PAM off stops GDAL writing an .aux.xml sidecar next to the temporary PNG.
        gdal.SetConfigOption("GDAL_PAM_ENABLED", "FALSE");
        Driver driver = gdal.GetDriverByName("PNG");
        String[] aryOption = new String[0];
        Dataset dsOut = driver.CreateCopy(tmpFileName, ds, 0, aryOption);
        int bandCount = dsOut.getRasterCount();
        dsOut.FlushCache();
        // Closing the copy flushes the PNG to disk before ImageIO reads it.
        dsOut.delete();
        BufferedImage image = null;
        try {
            File tmpFile = new File(tmpFileName);
            BufferedImage tempImage = ImageIO.read(tmpFile);
            image = new BufferedImage(tempImage.getWidth(), tempImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            // The first ARGB image is replaced by this translucent compatible image, whose int
            // buffer is filled directly below; the cast on the int buffer relies on that backing.
            image = g2d.getDeviceConfiguration().createCompatibleImage(tempImage.getWidth(), tempImage.getHeight(), Transparency.TRANSLUCENT);
            g2d.dispose();
            g2d = image.createGraphics();
            // Assumes ImageIO decodes the PNG into a byte-backed raster of n bytes per pixel: the grey
            // value first for one band, B, G, R last for three (after an alpha byte when the PNG has a
            // tRNS chunk, which GDAL writes for the 255 nodata).
            byte[] sourcePixels = ((DataBufferByte) tempImage.getRaster().getDataBuffer()).getData();
            int[] targetPixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
            // Bytes per pixel; a 1024 × 1024 image with alpha and three colours has 4194304 bytes,
            // so n is 4.
            int n = sourcePixels.length / (tempImage.getWidth() * tempImage.getHeight());
            if (bandCount == 1) {
                for (int i = 0; i < tempImage.getWidth() * tempImage.getHeight(); i++) {
                    int b = sourcePixels[i * n] & 0xFF;
                    // Grey 255 is the reserved nodata value, so it becomes fully transparent.
                    boolean transparent = b == 255;
                    int a = transparent ? 0 : 255;
                    int argb = (a << 24) | (b << 16) | (b << 8) | b;
                    targetPixels[i] = argb;
                }
            } else {
                for (int i = 0; i < tempImage.getWidth() * tempImage.getHeight(); i++) {
                    // Counting from the end of each pixel skips a leading alpha byte when there is
                    // one; with n = 4 the offsets are 1, 2 and 3.
                    int b = sourcePixels[i * n + n - 3] & 0xFF;
                    int g = sourcePixels[i * n + n - 2] & 0xFF;
                    int r = sourcePixels[i * n + n - 1] & 0xFF;
                    // Only pure white, meaning 255 in all three bands, is treated as nodata.
                    boolean transparent = r == 255 && g == 255 && b == 255;
                    int a = transparent ? 0 : 255;
                    int argb = (a << 24) | (r << 16) | (g << 8) | b;
                    targetPixels[i] = argb;
                }
            }
            g2d.dispose();
            boolean successDelete = tmpFile.delete();
            if (!successDelete) {
                log.error("临时瓦片" + tmpFileName + "尝试删除失败！");
            }
            return image;
        } catch (Exception e) {
            log.error("出图失败！" + e.getMessage(), e);
            msgCallBack.accept("出图失败！" + e.getMessage());
            return null;
        }
    }

    /**
     * Applies a linear min-max stretch using exact statistics of the whole band rather than the
     * window. Nodata pixels become 255 and every other pixel is scaled into 0..254.
     */
    private void stretchMinMax(Band srcBand, double[] pixels) {
        srcBand.SetColorInterpretation(gdalconstConstants.GCI_GrayIndex);
        double[] minValueArr = new double[1];
        double[] maxValueArr = new double[1];
        double[] meanArr = new double[1];
        double[] stddevArr = new double[1];
        srcBand.GetStatistics(false, true, minValueArr, maxValueArr, meanArr, stddevArr);
        double minValue = minValueArr[0];
        double maxValue = maxValueArr[0];
        // With min 100 and max 1100, cF is 0.255, so a pixel of 600 maps to 127.5; a constant band
        // uses a factor of 1.
        double cF = minValue - maxValue == 0 ? 1 : 255d / (maxValue - minValue);
        Double[] noData = new Double[1];
        srcBand.GetNoDataValue(noData);
        double limMin = 0d;
        double limMax = 254d;
        for (int i = 0; i < pixels.length; i++) {
            // The first check is needed because noData[0] stays null when the band defines no
            // nodata value.
            if (noData[0] != null && noData[0] == pixels[i]) {
                pixels[i] = 255d;
            } else {
                pixels[i] = calcMinMax(pixels[i], cF, minValue, limMin, limMax);
            }
        }
    }

    /**
     * Scales and clamps; a pixel at the band maximum gives 255 and is capped at 254, so it never
     * matches the nodata value.
     */
    private double calcMinMax(double pixel, double cF, double min, double limMin, double limMax) {
        double vPixel = cF * (pixel - min);
        if (vPixel < limMin) {
            vPixel = limMin;
        } else {
            if (vPixel > limMax) {
                vPixel = limMax;
            }
        }
        return vPixel;
    }

}
