/*
 * Converts a TXT coordinate file into a polygon feature class in a file-based vector store: a
 * FileGDB, a GeoPackage, a Shapefile or a plain directory. The validation methods check the
 * input's suffix and, for batches, that the file exists, and may rewrite the output path on the
 * DataParam before execution. execute delegates to txt2File, which parses the file with
 * TxtParseHelper and resolves the workspace path. It then recreates the feature class with one
 * String field per attribute of the first plot plus a polygon shape field, and inserts every plot
 * inside one transaction. Failures end up in ExecuteResult rather than being thrown, and an opened
 * workspace is closed on both success and failure.
 */
package com.garralin.dgt.geodata.spatialization;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.frame.util.VectorFileUtil;
import com.garralin.dgt.frame.util.VectorPathUtil;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.TableMeta;
import com.garralin.dgt.geodata.spatialization.txt.TxtParseHelper;
import com.garralin.dgt.geodata.spatialization.txt.model.PlotInfo;
import com.garralin.dgt.geodata.spatialization.txt.model.ProjectInfo;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.util.Assert;

/**
 * @ClassName: TxtDataSpatializationTool
 * @Description: TXT入库工具
 **/
public class TxtDataSpatializationTool extends ToolBase {
    /**
     * Name of the geometry column, used by buildGeometryField and passed as the shape field name
     * to createFeatureClass, so both stay in step.
     */
    private static final String shapeFieldName = "shape";

    /**
     * Batch entry point: the input must exist (mustExist true), and checkOutput may overwrite
     * batchOutputData's file path, using the input file's main name, before ToolHelper.callbackOne
     * receives it.
     */
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        checkInput(batchInputData, true);
        String inputFileMainName = FileUtil.mainName(new File(batchInputData.getFilePath()));
        checkOutput(batchOutputData, (TxtDataSpatializationParam) toolParam, inputFileMainName);
        ToolHelper.callbackOne(batchInputData, batchOutputData, toolParam, oneDataCallback);
    }

    /**
     * Same checks as batchDataStriping, except the input need not exist yet; only its suffix is
     * verified. The possibly rewritten outputData is what gets stored in the ExecuteParam.
     */
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // 1.校验
        checkInput(inputData, false);
        String inputFileMainName = FileUtil.mainName(new File(inputData.getFilePath()));
        checkOutput(outputData, (TxtDataSpatializationParam) toolParam, inputFileMainName);
        // 2.构造
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * With mustExist true, an upload path is first mapped to its full path, and the suffix is read
     * from that resolved file. The comparison ignores case, so "plots.TXT" passes while
     * "plots.csv" fails Assert.state with an IllegalStateException.
     */
    private static void checkInput(DataParam batchInputData, boolean mustExist) {
        File inputFile = new File(batchInputData.getFilePath());
        if (mustExist) {
            // 1.文件目录是否存在
            if (UploadPathConfig.isUploadPath(batchInputData.getFilePath())) {
                inputFile = new File(UploadPathConfig.getFileFullPath(batchInputData.getFilePath()));
            }
            Assert.state(FileUtil.isFile(inputFile), "输入数据不存在");
        }
        // 2.数据格式是否支持
        String suffix = FileUtil.getSuffix(inputFile);
        Assert.state(StrUtil.equalsAnyIgnoreCase(suffix, "txt"), "不支持的数据格式 : " + suffix);
    }

    /**
     * When VectorFileUtil.exactlyMatchDir returns false, an output path that already exists must
     * be a directory. A path that does not exist is not rejected. The path is then replaced by one
     * built from the input main name, the given path and the target format.
     */
    private static void checkOutput(DataParam batchOutputData, TxtDataSpatializationParam param, String inputFileMainName) {
        File outFile = new File(batchOutputData.getFilePath());
        if (!VectorFileUtil.exactlyMatchDir(outFile)) {
            // 是否为目录
            if (outFile.exists()) {
                Assert.state(FileUtil.isDirectory(outFile), "输出数据格式有误");
            }
            String outputFilePath = VectorPathUtil.getOutputFilePath(inputFileMainName, batchOutputData.getFilePath(), param.getTargetFormat());
            batchOutputData.setFilePath(outputFilePath);
        }
    }

    /**
     * 执行TXT入库
     *
     * @param inputData
     * @param outputData
     * @param toolParam
     * @return
     */
    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // The output param is attached before the try, so a failed result still carries it.
        ExecuteResult executeResult = new ExecuteResult();
        executeResult.setOutDataParam(outputData);
        try {
            String inFilePath = inputData.getFilePath();
            String suffix = FileUtil.getSuffix(inFilePath);
            // Checks the raw path's suffix, not an upload-resolved one. A mismatch is thrown only
            // to be turned into a failed result by the catch below.
            if (!"txt".equalsIgnoreCase(suffix)) {
                throw new RuntimeException("不支持的文件格式 - " + suffix);
            }
            // The cast of toolParam is evaluated inside the try, so a wrong parameter type also
            // becomes a failed result; txt2File reports its own failures on executeResult.
            txt2File(inputData, outputData, (TxtDataSpatializationParam) toolParam, executeResult);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据空间化失败", e);
        }
        return executeResult;
    }

    /**
     * TXT文件入库
     *
     * @param inputData
     * @param outputData
     * @param toolParam
     */
    private void txt2File(DataParam inputData, DataParam outputData, TxtDataSpatializationParam toolParam, ExecuteResult executeResult) {
        // 1.解析符合通用规则的坐标文件
        File file = new File(inputData.getFilePath());
        // Upload paths are resolved the same way as in checkInput before the file is read.
        if (UploadPathConfig.isUploadPath(inputData.getFilePath())) {
            file = new File(UploadPathConfig.getFileFullPath(inputData.getFilePath()));
        }
        Assert.state(FileUtil.exist(file), "文件不存在 : " + file.getAbsolutePath());
        TableMeta tableMeta = new TableMeta();
        // The file's main name becomes the table name, e.g. "parcels.txt" gives "parcels". It
        // names the feature class and any generated .gdb or .gpkg file.
        tableMeta.setName(FileUtil.mainName(file));
        IFeatureWorkspace targetWorkspace = null;
        invokeExcuteLog(tableMeta.getName() + " 开始空间化...");
        IFeatureClass featureClass = null;
        // Records that beginTransaction returned, so the catch only rolls back a transaction that
        // was actually started.
        boolean beginTransaction = false;
        try {
            invokeExcuteLog(String.format("解析坐标文件...[%s]", tableMeta.getName()));
            ProjectInfo projectInfo = TxtParseHelper.readTxt2Object(file);
            if (projectInfo == null) {
                throw new RuntimeException("解析坐标文件失败！");
            }
            // Any parse error rejects the whole file; all messages are joined into one exception
            // message.
            if (projectInfo.getErrors() != null && projectInfo.getErrors().size() > 0) {
                throw new RuntimeException("解析坐标文件失败：" + String.join("；", projectInfo.getErrors()));
            }
            if (projectInfo.getPlotInfos() == null || projectInfo.getPlotInfos().size() == 0) {
                throw new RuntimeException("解析坐标文件失败：地块个数为空！");
            }
            PlotInfo plotInfoFirst = projectInfo.getPlotInfos().get(0);
            // The column set comes only from the first plot's attribute keys, and becomes the
            // String fields created in createFeatureClass.
            tableMeta.setTitle(plotInfoFirst.getAttributes().keySet().toArray(new String[0]));
            ISpatialReferenceSystem srcSystem = null;
            ISpatialReferenceSystem tarSystem = null;
            // With no requested SRID, the first plot's SRID is written into toolParam, which
            // buildGeometryField reads later. With a different requested SRID, source and target
            // systems are built and every geometry is projected. Otherwise srcSystem stays null
            // and no projection happens. The first plot's SRID serves as the source for all plots.
            if (toolParam.getSrid() == null) {
                toolParam.setSrid(plotInfoFirst.getSrid());
            } else {
                if (plotInfoFirst.getSrid() != toolParam.getSrid()) {
                    // 需要投影到指定坐标系
                    srcSystem = SpatialReferenceSystemFunc.createSpatialReference(plotInfoFirst.getSrid());
                    tarSystem = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getSrid());
                }
            }
            invokeExcuteLog("获取目标位置...");
            // 1.获取目标工作空间
            String targetPath = getTargetWksPath(tableMeta, outputData, toolParam);
            targetWorkspace = ToolHelper.getFileWorkspace(targetPath);
            Assert.notNull(targetWorkspace, "打开文件失败 : " + targetPath);
            // 开启事务
            targetWorkspace.beginTransaction();
            beginTransaction = true;
            // 2.获取目标要素类
            invokeExcuteLog(String.format("创建要素类...[%s]", tableMeta.getName()));
            featureClass = createFeatureClass(tableMeta, targetWorkspace, toolParam);
            Assert.notNull(featureClass, "创建要素类失败");
            // 开始写入空间数据
            invokeExcuteLog("开始写入空间数据...");
            // Features go through a batch insert cursor, which is released before the commit.
            IFeatureCursor featureCursor = featureClass.batchInsertFeature();
            for (PlotInfo plotInfo : projectInfo.getPlotInfos()) {
                // 检查任务是否终止
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IFeature feature = featureClass.createFeature();
                for (Map.Entry<String, String> entry : plotInfo.getAttributes().entrySet()) {
                    feature.setValue(entry.getKey(), entry.getValue());
                }
                // Each plot's WKT is parsed into a geometry, then projected only when a source
                // system was set above.
                IGeometry geometry = GeometryFunc.createGeometry(plotInfo.getWkt());
                if (srcSystem != null) {
                    geometry.project(srcSystem, tarSystem);
                }
                feature.setGeometry(geometry);
                featureCursor.insertFeature(feature);
            }
            featureCursor.release();
            targetWorkspace.commitTransaction();
            // The logged count is the number of parsed plots, which matches the inserted features
            // once the loop has finished.
            invokeExcuteLog(String.format("[%s] 空间化完成，共写入%s条记录。", tableMeta.getName(), projectInfo.getPlotInfos().size()));
            executeResult.setSuccess(true);
        } catch (Exception e) {
            // Errors are recorded on executeResult and logged, not rethrown, so execute's own
            // catch does not see them.
            if (targetWorkspace != null && beginTransaction) {
                targetWorkspace.rollbackTransaction();
            }
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据空间化失败", e);
        } finally {
            // Runs on both paths, so the workspace handle is released even after a rollback.
            if (targetWorkspace != null) {
                targetWorkspace.close();
            }
        }
    }

    /**
     * FileGDB: "/out" with table "parcels" gives "/out/parcels.gdb", and a path ending in ".gdb"
     * is used as is; GeoPackage follows the same rule with ".gpkg". These two cases create no
     * directory. Shapefile: for "/out/a.shp" the parent "/out" is created if missing. Any other
     * format creates the output path itself as a directory. The suffix tests are case-sensitive.
     */
    private String getTargetWksPath(TableMeta tableMeta, DataParam outputData, TxtDataSpatializationParam toolParam) {
        String targetPath;
        switch (toolParam.getTargetFormat()) {
            case FileGDB:
                if (outputData.getFilePath().endsWith(".gdb")) {
                    // 指定的输出gdb
                    targetPath = outputData.getFilePath();
                } else {
                    // 指定的输出文件夹
                    targetPath = Paths.get(outputData.getFilePath(), tableMeta.getName() + ".gdb").toString();
                }
                break;
            case GeoPackage:
                if (outputData.getFilePath().endsWith(".gpkg")) {
                    // 指定的输出gpkg
                    targetPath = outputData.getFilePath();
                } else {
                    // 指定的输出文件夹
                    targetPath = Paths.get(outputData.getFilePath(), tableMeta.getName() + ".gpkg").toString();
                }
                break;
            case Shapefile:
                targetPath = outputData.getFilePath();
                String path = targetPath;
                if (targetPath.endsWith(".shp")) {
                    path = FileUtil.getParent(targetPath, 1);
                }
                if (!FileUtil.exist(path)) {
                    // 文件夹不存在 - 先创建目录
                    FileUtil.mkdir(path);
                }
                break;
            default:
                targetPath = outputData.getFilePath();
                if (!FileUtil.exist(targetPath)) {
                    // 文件夹不存在 - 先创建目录
                    FileUtil.mkdir(targetPath);
                }
        }
        invokeExcuteLog(String.format("目标位置：[%s]", targetPath));
        return targetPath;
    }

    /**
     * An existing layer with the table's name is deleted first, and a failed delete aborts the
     * run. Each title then becomes a String field, the shape field is appended, and the class is
     * created with the Polygon feature type.
     */
    private IFeatureClass createFeatureClass(TableMeta tableMeta, IFeatureWorkspace targetWorkspace, TxtDataSpatializationParam toolParam) {
        IFeatureClass targetFc = targetWorkspace.openFeatureClass(tableMeta.getName());
        if (targetFc != null) {
            // 删除重复图层
            if(!targetFc.delete()){
                throw new RuntimeException(String.format("目标图层 [%s] 删除失败！", tableMeta.getName()));
            }
            invokeExcuteLog(String.format("删除重复图层 [%s]", tableMeta.getName()));
            targetFc = null;
        }
        IFields newFields = new Fields();
        for (String fieldName: tableMeta.getTitle()){
            Field field = new Field();
            field.setName(fieldName);
            field.setFieldType(FieldType.String);
            newFields.addField(field);
        }
        // 加上空间字段
        newFields.addField(buildGeometryField(toolParam));
        return targetWorkspace.createFeatureClass(tableMeta.getName(), newFields, FeatureType.Polygon, shapeFieldName, null);
    }

    /**
     * Builds an XY polygon shape field. Its reference system comes from toolParam's WKT when that
     * is non-empty, otherwise from its SRID, which txt2File has already filled from the first plot
     * if it was null.
     */
    private static GeometryField buildGeometryField(TxtDataSpatializationParam toolParam) {
        GeometryField geometryField =  new GeometryField();
        geometryField.setName(shapeFieldName);
        geometryField.setCoordinateType(CoordinateType.XY);
        geometryField.setGeometryType(GeometryType.Polygon);
        ISpatialReferenceSystem srs;
        if (StrUtil.isNotEmpty(toolParam.getStrWKT())) {
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getStrWKT());
        } else {
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getSrid());
        }
        geometryField.setSpatialReferenceSystem(srs);
        geometryField.setFieldType(FieldType.Shape);
        return geometryField;
    }
}
