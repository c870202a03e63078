/*
 * Reprojects rasters into new files with a GDAL warp. batchDataStriping requires an output SRID
 * and an output folder. It then sends each input raster, either named in a comma list or found by
 * scanning for IMG, TIF and GRID data, to ToolHelper.callbackOne along with the one shared output
 * folder. execute opens the raster through a raster workspace, logs its current reference and
 * warps it into the output folder under the input's file name. setOutputSrid runs the warp and
 * reports whether GDAL returned a dataset, which becomes the success flag.
 */
package com.garralin.dgt.geodata.srs;

import cn.hutool.core.io.FileUtil;

import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.raster.IRasterWorkspace;
import com.garralin.adf.gis.raster.RasterFileWorkspace;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.WarpOptions;
import org.gdal.gdal.gdal;
import org.springframework.util.Assert;

public class RasterSpatialRefTransferTool extends ToolBase {

    /**
     * Checks run before splitting, so a missing SRID or output folder stops the batch before any
     * callback.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        RasterSpatialRefTransferParam transferParam =(RasterSpatialRefTransferParam)toolParam;
        if (transferParam.getOutputSrid() == null) {
            throw new RuntimeException("请选择输出空间参考");
        }

        if (StringUtils.isBlank(batchOutputData.getFilePath())) {
            throw new RuntimeException("请选择目标数据路径");
        }

        if(StringUtils.isNotBlank(batchInputData.getName())){
            Assert.state(FileUtil.isDirectory(new File(batchInputData.getFilePath())),"输入数据格式错误");
            String basePath=batchInputData.getFilePath();
            String[]nameArray=batchInputData.getName().split(",");
            for(String name:nameArray){
                //构造输入的参数
                batchInputData.setName(null);
                batchInputData.setFilePath(new File(basePath, name).getAbsolutePath());
                ToolHelper.callbackOne(batchInputData,batchOutputData,toolParam,oneDataCallback);
            }
        }else{
            Assert.state(FileUtil.isDirectory(new File(batchInputData.getFilePath())),"输入数据格式错误");

            List<RasterFormatEnum> formats = new ArrayList<>(0);
            formats.add(RasterFormatEnum.IMG);
            formats.add(RasterFormatEnum.TIF);
            formats.add(RasterFormatEnum.GRID);
            RasterDataScan rasterDataScan = new RasterDataScan(batchInputData.getFilePath(), formats, null);
            // Each raster found gets its own DataParam, while all of them share batchOutputData.
            rasterDataScan.scan(data -> {
                //构造输入的参数
                DataParam dataParam=new DataParam();
                dataParam.setFilePath(new File(data).getAbsolutePath());
                dataParam.setName(FileUtil.getName(data));
                ToolHelper.callbackOne(dataParam,batchOutputData,toolParam,oneDataCallback);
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
     * The output file takes the input's file name inside the output folder; for example, input
     * D:/in/a.tif with output D:/out gives D:/out/a.tif, overwriting nothing in the source.
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult=new ExecuteResult();
        invokeExcuteLog("数据路径："+inputDataParam.getFilePath());
        // The workspace is built from the same path as the dataset it then opens.
        IRasterWorkspace rasterWorkspace=new RasterFileWorkspace(inputDataParam.getFilePath());
        IRasterDataset rasterDataset=rasterWorkspace.openRasterDataset(inputDataParam.getFilePath());
        RasterSpatialRefTransferParam transferParam=(RasterSpatialRefTransferParam)executeParam;

        ISpatialReferenceSystem spatialReferenceSystem= rasterDataset.getRasterInfo().getSpatialReferenceSystem();

        // A missing source reference is only logged and the warp still runs; the result is the
        // warp's outcome.
        if (spatialReferenceSystem == null) {
            invokeExcuteLog("原始数据空间参考为空！",TaskLogLevelEnum.Error);
        }
        else {
            invokeExcuteLog("原始数据空间参考："+spatialReferenceSystem.getSrid());
        }

        //目标文件
        String targetFile=Paths.get(outputDataParam.getFilePath(),FileUtil.getName(inputDataParam.getFilePath())).toAbsolutePath().toString();

        //设置栅格坐标系
        boolean warped = setOutputSrid(rasterDataset.getRaster(),targetFile,transferParam.getOutputSrid());
        // The source is closed only after the warp, because setOutputSrid reads from its GDAL
        // dataset.
        rasterDataset.closeRaster();

        // Success depends only on whether GDAL produced an output dataset.
        executeResult.setSuccess(warped);

        return executeResult;
    }

    /**
     * Builds gdalwarp arguments: -t_srs sets the target reference as an EPSG code, for example
     * srid 4490 gives EPSG:4490, and -dstalpha adds an alpha band that marks output pixels with no
     * source data.
     */
    protected boolean setOutputSrid(Dataset dataset,String targetFile,Integer targetSrid){
        // 设置转换选项（目标坐标系为 EPSG:targetSrid）
        Vector<String> vector= new Vector<>();
        vector.add("-t_srs");
        vector.add(String.format("EPSG:%d",targetSrid));
        vector.add("-dstalpha");
        WarpOptions options = new WarpOptions(vector);

        // 执行转换（参数：输出文件、输入数据集、选项）
        Dataset[] srcDatasets = {dataset};
        // gdal.Warp writes targetFile and returns the open result, or null when the warp fails.
        Dataset snapshotDataset = gdal.Warp(targetFile, srcDatasets, options);

        // This message is logged whether or not the warp succeeded.
        invokeExcuteLog("转换后的数据空间参考："+targetSrid);

        // Deleting the returned dataset closes it so the file is completed on disk; its null state
        // is still read for the return value.
        if(snapshotDataset!=null)
            snapshotDataset.delete();
        return snapshotDataset != null;
    }
}
