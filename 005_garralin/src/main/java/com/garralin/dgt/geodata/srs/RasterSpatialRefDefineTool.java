/*
 * Assigns a coordinate system to existing raster files in place, without resampling pixels.
 * batchDataStriping checks the target SRID and the input folder, then passes each raster to
 * ToolHelper.callbackOne, taking them either from a comma-separated name list or from a scan for
 * IMG and TIF files. buildExecuteParam packs the input, output and parameters together. execute
 * opens each file with GDAL in update mode and writes the target SRID's WKT as its projection, so
 * the callbacks get an empty output DataParam.
 */
package com.garralin.dgt.geodata.srs;

import cn.hutool.core.io.FileUtil;

import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.frame.util.RasterDataScan;
import com.garralin.dgt.geodata.ToolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconstConstants;
import org.springframework.util.Assert;

public class RasterSpatialRefDefineTool extends ToolBase {
    /**
     * Splits a batch into single rasters, resolving a name list against the input folder, or else
     * scanning the folder.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        RasterSpatialRefDefineParam defineParam =(RasterSpatialRefDefineParam)toolParam;
        // Stops the whole batch before any file is touched when no SRID has been chosen.
        if (defineParam.getTargetSrid() == null) {
            throw new RuntimeException("请指定定义的坐标系");
        }

        // For example, path D:/in with names a.tif,b.img yields D:/in/a.tif and then D:/in/b.img.
        if(StringUtils.isNotBlank(batchInputData.getName())){
            Assert.state(FileUtil.isDirectory(new File(batchInputData.getFilePath())),"输入数据格式错误");
            String basePath=batchInputData.getFilePath();
            String[]nameArray=batchInputData.getName().split(",");
            for(String name:nameArray){
                //构造输入的参数
                batchInputData.setName(null);
                batchInputData.setFilePath(new File(basePath, name).getAbsolutePath());
                ToolHelper.callbackOne(batchInputData,new DataParam(),toolParam,oneDataCallback);
            }
        }else{
            Assert.state(FileUtil.isDirectory(new File(batchInputData.getFilePath())),"输入数据格式错误");

            List<RasterFormatEnum> formats = new ArrayList<>(0);
            formats.add(RasterFormatEnum.IMG);
            formats.add(RasterFormatEnum.TIF);
            // Each raster found gets a fresh DataParam holding its absolute path and its file
            // name.
            RasterDataScan rasterDataScan = new RasterDataScan(batchInputData.getFilePath(), formats, null);
            rasterDataScan.scan(data -> {
                //构造输入的参数
                DataParam dataParam=new DataParam();
                dataParam.setFilePath(new File(data).getAbsolutePath());
                dataParam.setName(FileUtil.getName(data));
                ToolHelper.callbackOne(dataParam,new DataParam(),toolParam,oneDataCallback);
            });
        }
    }

    /**
     * Passes the input, output and tool parameters through unchanged.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        ExecuteParam executeParam=new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputDataPath);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * Writes the projection into the source file itself; the success flag is only set here when
     * something fails.
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult=new ExecuteResult();
        invokeExcuteLog("数据路径："+inputDataParam.getFilePath());
        RasterSpatialRefDefineParam defineParam=(RasterSpatialRefDefineParam)executeParam;
        // GA_Update is needed because the projection is stored in this same file; null means GDAL
        // could not open it.
        Dataset gDataset = gdal.Open(inputDataParam.getFilePath(), gdalconstConstants.GA_Update);
        if (gDataset==null){
            invokeExcuteLog("无法打开栅格数据！",TaskLogLevelEnum.Error);
            executeResult.setSuccess(false);
            return executeResult;
        }

        // Builds the reference from the SRID so that its WKT can be handed to GDAL.
        ISpatialReferenceSystem targetSpf = SpatialReferenceSystemFunc.createSpatialReference(defineParam.getTargetSrid());

        // 设置投影为目标坐标系
        int errCode = gDataset.SetProjection(targetSpf.getWkt());

        // CE_None is GDAL's no-error code; any other code is logged together with GDAL's last
        // error message.
        if (errCode == gdalconstConstants.CE_None) {
            invokeExcuteLog("坐标系定义成功!");
            // The flush writes the new projection to disk before it is read back for the log.
            gDataset.FlushCache();//同步数据到磁盘

            // 验证修改结果
            String actualProj = gDataset.GetProjection();
            invokeExcuteLog("当前坐标系:"+actualProj);
        } else {
            invokeExcuteLog("投影坐标系失败! 错误码: " + errCode);
            invokeExcuteLog("GDAL错误: " + gdal.GetLastErrorMsg());
            executeResult.setSuccess(false);
        }

        // Releases the native dataset on both branches; the early return above happens only when
        // nothing was opened.
        gDataset.delete();

        return executeResult;
    }
}
