/*
 * Wraps native geoprocessing tools behind static methods. Each method creates a tool object, sets
 * its input and output paths, and runs Execute. A false result becomes an IllegalStateException
 * that carries the tool's own message. Every method except rasterStatistics first calls init,
 * which starts the native component and is synchronized so concurrent first calls cannot start it
 * twice. Every tool object is released with delete in a finally block, so native resources are
 * freed whether Execute succeeds or throws.
 */
package com.garralin.atlas.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Assert;

import com.garralin.atlas.ghpc.AtlasGhpcJNI;
import com.garralin.atlas.ghpc.FeatureClassToFeatureClass;
import com.garralin.atlas.ghpc.FormatTranslate;
import com.garralin.atlas.ghpc.RasterAndVector;
import com.garralin.atlas.ghpc.RasterPyramid;
import com.garralin.atlas.ghpc.RasterStatistics;
import com.garralin.atlas.ghpc.VectorAttributeInfo;

import java.io.File;

public class GhpcUtil {

    /**
     * Read and written only inside the synchronized init; it stays false after a failed start, so
     * the next call tries to start the component again.
     */
    private static boolean initialized = false;

    /** Initializes the native component once; the flag is set only when that succeeds. */
    private static synchronized boolean init() {
        if (!initialized) {
            initialized = AtlasGhpcJNI.InitAtlasHPC();
        }
        return initialized;
    }

    /**
     * The input path is the container joined to the dataset name with the platform separator, e.g.
     * "/data/a.gdb" and "roads" give "/data/a.gdb/roads". The returned text is the tool's message
     * after a successful run.
     */
    public static String vectorAttributeInfo(String inFile, String inDataset) {
        Assert.state(init(), "组件未初始化");
        VectorAttributeInfo info = new VectorAttributeInfo();
        try {
            info.setIn_features(inFile + File.separator + inDataset);
            Assert.state(info.Execute(), info.GetExecuteMessage());
            return info.GetExecuteMessage();
        } finally {
            info.delete();
        }
    }


    /**
     * Output location and name are passed to the tool separately rather than joined. The parent
     * directories of outFile are created before Execute so the tool can write there.
     */
    public static void f2f(String inFile, String inDataset, String outFile, String outDataset) {
        Assert.state(init(), "组件未初始化");
        FeatureClassToFeatureClass fcf = new FeatureClassToFeatureClass();
        try {
            fcf.setIn_features(inFile + File.separator + inDataset);
            fcf.setOut_path(outFile);
            fcf.setOut_name(outDataset);
            FileUtil.mkParentDirs(outFile);
            Assert.state(fcf.Execute(), fcf.GetExecuteMessage());
        } finally {
            fcf.delete();
        }
    }


    public static void formatTranslate(String inDataset, String outDataset) {
        Assert.state(init(), "组件未初始化");
        FormatTranslate ft = new FormatTranslate();
        try {
            ft.setIn_dataset(inDataset);
            ft.setOut_dataset(outDataset);
            Assert.state(ft.Execute(), ft.GetExecuteMessage());
        } finally {
            ft.delete();
        }
    }

    /**
     * The resampling name is passed to the native tool unchanged, with no check here.
     */
    public static void createPyramid(String inDataSet, String resamping) {
        Assert.state(init(), "组件未初始化");
        RasterPyramid rp = new RasterPyramid();
        try {
            rp.setIn_dataset(inDataSet);
            rp.setResamping(resamping);
            Assert.state(rp.Execute(), rp.GetExecuteMessage());
        } finally {
            rp.delete();
        }
    }


    /**
     * Uses the same tool as r2v, but here the dataset name is joined onto the input path and the
     * output raster size is set to outX by outY.
     */
    public static void v2r(String inFile, String inDataset, String outFile, int outX, int outY) {
        Assert.state(init(), "组件未初始化");
        RasterAndVector rav = new RasterAndVector();
        try {
            rav.setIn_dataset(inFile + File.separator + inDataset);
            rav.setOut_dataset(outFile);
            rav.setOut_xsize(outX);
            rav.setOut_ysize(outY);
            FileUtil.mkParentDirs(outFile);
            Assert.state(rav.Execute(), rav.GetExecuteMessage());
        } finally {
            rav.delete();
        }
    }


    /**
     * The raster input is a single path, while the output is a container plus dataset name. Only
     * the parent directories of outFile are created, not outFile itself.
     */
    public static void r2v(String inFile, String outFile, String outDataset) {
        Assert.state(init(), "组件未初始化");
        RasterAndVector rav = new RasterAndVector();
        try {
            rav.setIn_dataset(inFile);
            rav.setOut_dataset(outFile + File.separator + outDataset);
            FileUtil.mkParentDirs(outFile);
            Assert.state(rav.Execute(), rav.GetExecuteMessage());
        } finally {
            rav.delete();
        }
    }


    /**
     * The two flags are handed to the tool as given, and the statistics text is read from the
     * tool's message after it succeeds.
     */
    public static String rasterStatistics(String inDataset, boolean setHistogram, boolean setStatistic) {
        RasterStatistics rasterStatistics = new RasterStatistics();
        try {
            rasterStatistics.setIn_dataset(inDataset);
            rasterStatistics.setSetHistogram(setHistogram);
            rasterStatistics.setSetStatistic(setStatistic);
            Assert.state(rasterStatistics.Execute(), rasterStatistics.GetExecuteMessage());
            return rasterStatistics.GetExecuteMessage();
        } finally {
            rasterStatistics.delete();
        }
    }
}
