/*
 * Converts vector data from one format to another and reports how each layer went to the tool's
 * execution log. batchDataStriping and buildExecuteParam hand the input and output to ToolHelper.
 * execute then picks one of three paths. MapGIS text exports (wat, wal, wap) are parsed line by
 * line into a new point, line or polygon feature class. VCT files go to VCTReader, whose events
 * are logged. All other sources open a source and a target workspace, then copy each feature class
 * or table with VectorDataTransfer2, counting successes and failures. Each path closes the
 * workspaces it opened in a finally block.
 */
package com.garralin.dgt.geodata.transfer;

import cn.hutool.core.io.FileUtil;

import com.garralin.adf.dms.common.dto.TransferResult;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.FeatureClassMeta;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.extract.VectorDataTransfer2;
import com.garralin.dgt.geodata.vct.BeforeLayerImpArgs;
import com.garralin.dgt.geodata.vct.BeforeLayerImpHandler;
import com.garralin.dgt.geodata.vct.LayerImpFinishedHandler;
import com.garralin.dgt.geodata.vct.ShowProgressArgs;
import com.garralin.dgt.geodata.vct.ShowProgressHandler;
import com.garralin.dgt.geodata.vct.VCTReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;
import org.springframework.util.Assert;

/**
 * 矢量数据格式转换工具组件
 */
public class VectorFormatTransferTool extends ToolBase {
    /**
     * Chooses the read/write mode from the input's dsKey. An empty dsKey means the input is a
     * file, so F2F is used. Otherwise the input is a data source written to files, so D2F is used.
     * The source and target formats go to ToolHelper.strip unchanged in both cases.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                                  IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // The cast requires toolParam to be a VectorFormatTransferParam. Any other type throws
        // ClassCastException before ToolHelper is reached.
        VectorFormatTransferParam param = (VectorFormatTransferParam) toolParam;
        if (StringUtil.isEmpty(batchInputData.getDsKey())) {
            // 文件转文件
            ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, toolParam,
                    VectorReadWriteEnum.F2F, param.getSourceFormat(),
                    param.getTargetFormat());
        } else {
            // 数据源转文件
            ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, toolParam,
                    VectorReadWriteEnum.D2F, param.getSourceFormat(),
                    param.getTargetFormat());
        }
    }

    /**
     * Passes the fixed F2F mode to ToolHelper.buildExecuteParam whatever the input's dsKey is,
     * along with the parameter's source and target formats.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData,
                                          IToolParam toolParam) {
        VectorFormatTransferParam param = (VectorFormatTransferParam) toolParam;
        return ToolHelper.buildExecuteParam(inputData, outputData, param,
                VectorReadWriteEnum.F2F, param.getSourceFormat(),
                param.getTargetFormat());
    }

    /**
     * Converts one input, records the outcome on the returned ExecuteResult and logs progress.
     * Errors are caught and reported in the result rather than thrown.
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam,
                                 IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspace = null;
        int totalCount = 0;
        int successCount = 0;
        int failCount = 0;
        boolean success = true;
        String inputFile = inputDataParam.getFilePath();
        // This first log line names the input file path, which can be empty in data-source mode.
        invokeExcuteLog("开始转换：" + inputFile);
        try {
            VectorFormatTransferParam param = (VectorFormatTransferParam) toolParam;

            // Creates the output path's parent directories before any branch runs, so the MapGIS
            // and VCT writers can open their target too.
            FileUtil.mkParentDirs(outputDataParam.getFilePath());
            // mapgis、VCT特殊处理
            if (param.getSourceFormat() == VectorFormatEnum.Mapgis) {
                // mapgis处理
                convertMapgis(inputDataParam, outputDataParam, toolParam, executeResult);
                // The MapGIS and VCT helpers set success and the error message on executeResult
                // themselves, so only the output param is filled in here. The finally block still
                // runs, but workspace is still null, so nothing is closed there.
                executeResult.setOutDataParam(outputDataParam);
                return executeResult;
            }
            if (param.getSourceFormat() == VectorFormatEnum.VCT) {
                // vct处理
                convertVct(inputDataParam, outputDataParam, toolParam, executeResult);
                executeResult.setOutDataParam(outputDataParam);
                return executeResult;
            }
            IFeatureWorkspace inputWorkspace;
            IFeatureWorkspace outputWorkspace;
            List<IGeoDataset> srcDatasets = null;
            // In file mode the whole source workspace is listed, so every dataset in the input
            // file is converted.
            if (StringUtil.isEmpty(inputDataParam.getDsKey())) {
                //文件转文件
                workspace = ToolHelper.getWorkspace(inputDataParam, outputDataParam, VectorReadWriteEnum.F2F);
                inputWorkspace = workspace.getSourceWorkspace();
                outputWorkspace = workspace.getTargetWorkspace();
                srcDatasets = inputWorkspace.getDatasets();
            } else {
                //数据源转文件
                workspace = ToolHelper.getWorkspace(inputDataParam, outputDataParam, VectorReadWriteEnum.D2F);
                inputWorkspace = workspace.getSourceWorkspace();
                outputWorkspace = workspace.getTargetWorkspace();
                srcDatasets = new ArrayList();
                // In data-source mode, getName holds a comma-separated list of dataset names. For
                // example, "roads,rivers" opens two datasets in that order.
                String[] datasets = inputDataParam.getName().split(",");
                for (String datasetName :datasets){
                    IGeoDataset geoDataset =  inputWorkspace.openGeoDataset(datasetName);
                    srcDatasets.add(geoDataset);
                }
            }
            // totalCount counts each feature class and each created table once, whether it sits at
            // the top level or inside a feature dataset.
            for (IGeoDataset dataset : srcDatasets) {
                GeoDatasetType geoDatasetType = dataset.getType();
                // A fresh Fields object for each dataset keeps one table's field list from
                // carrying over into the next table. Only the Table branch uses it.
                IFields newFields = new Fields();
                switch (geoDatasetType) {
                    case FeatureClass:
                        IFeatureClass srcFeatureClass = (IFeatureClass) dataset;
                        // The null second argument marks a class with no parent feature dataset.
                        // The FeatureDataset branch passes the parent's name instead.
                        FeatureClassMeta featureClassMeta = new FeatureClassMeta(outputWorkspace, null);
                        totalCount++;  //总图层数量
                        // transFerFeatureClass throws when the target class or its spatial index
                        // can't be created. That exception leaves this loop, so the outer catch
                        // fails the whole run and skips the remaining datasets.
                        TransferResult transferResult = transFerFeatureClass(srcFeatureClass, featureClassMeta, this::isAborted);
                        if (transferResult.isSuccess()) {
                            successCount++;
                        } else {
                            failCount++;
                        }
                        // Logs one line per layer. For example, ten features all copied give
                        // "roads转换成功，共10个，成功10个". A failure appends the transfer's error message
                        // after "失败".
                        invokeExcuteLog(String.format("%s转换%s，共%d个，成功%d个",
                                srcFeatureClass.getName(),
                                transferResult.isSuccess() ? "成功" : ("失败" + transferResult.getErrorMessage()),
                                transferResult.getTotalCount(),
                                transferResult.getSuccessCount()));
                        break;
                    case FeatureDataset:
                        IFeatureDataset featureDataset = (IFeatureDataset) dataset;
                        List<IGeoDataset> subsets = featureDataset.getSubsets();
                        for (IGeoDataset subset : subsets) {
                            // Each subset is cast to a feature class. A subset of another type
                            // throws ClassCastException, which the outer catch reports as a failed
                            // run.
                            IFeatureClass subFeatureClass = (IFeatureClass) subset;
                            FeatureClassMeta position = new FeatureClassMeta(outputWorkspace, featureDataset.getName());
                            totalCount++;
                            TransferResult transferResult1 = transFerFeatureClass(subFeatureClass, position, this::isAborted);
                            if (transferResult1.isSuccess()) {
                                successCount++;
                            } else {
                                failCount++;
                            }
                            invokeExcuteLog(String.format("%s转换%s，共%d个，成功%d个",
                                    subFeatureClass.getName(),
                                    transferResult1.isSuccess() ? "成功" : ("失败" + transferResult1.getErrorMessage()),
                                    transferResult1.getTotalCount(),
                                    transferResult1.getSuccessCount()));
                        }
                        break;
                    case Table:
                        ITable srcTable = (ITable) dataset;
                        // Each source field definition is cloned into newFields, so the target
                        // table gets the same schema without sharing field objects with the
                        // source.
                        IntStream.range(0, srcTable.getFields().getFieldCount())
                                .mapToObj(i -> srcTable.getFields()
                                        .getField(i).clone())
                                .forEach(newFields::addField);
                        ITable targetTable = outputWorkspace.createTable(srcTable.getName(), newFields);
                        // When table creation fails, failCount goes up but totalCount does not.
                        // For example, three tables where one can't be created end with total 2,
                        // success 2, fail 1, and the run is marked failed.
                        if (targetTable == null) {
                            invokeExcuteLog(srcTable.getName() + "创建表失败！");
                            failCount++;
                            continue;
                        }
                        invokeExcuteLog("开始转换" + srcTable.getName());
                        totalCount++;
                        VectorDataTransfer2 vt = new VectorDataTransfer2();
                        vt.setCancelCallback(this::isAborted);
                        // The copy honors the same abort check as feature classes, through the
                        // cancel callback set just above.
                        TransferResult transferResult2 = vt.copyTable(srcTable, targetTable, null, null);
                        if (transferResult2.isSuccess()) {
                            successCount++;
                        } else {
                            failCount++;
                        }
                        invokeExcuteLog(String.format("%s转换%s，共%d个，成功%d个",
                                srcTable.getName(),
                                transferResult2.isSuccess() ? "成功" : ("失败" + transferResult2.getErrorMessage()),
                                transferResult2.getTotalCount(),
                                transferResult2.getSuccessCount()));
                        break;
                    default:
                        // Any other dataset type stops the loop with an exception, which the catch
                        // below turns into a failed result.
                        throw new RuntimeException("不支持的类型 : " + geoDatasetType);
                }
            }

            // Success needs no failures and every counted layer to succeed. An input with no
            // datasets gives 0 == 0 and counts as success.
            executeResult.setSuccess(failCount == 0 && totalCount == successCount);
            executeResult.setOutDataParam(outputDataParam);
            invokeExcuteLog(String.format("共%d个图层，成功%d，失败%d", totalCount, successCount, failCount));
        } catch (Exception e) {
            // Any exception, including the Assert failures in transFerFeatureClass, ends the run
            // here with success false and the exception message. The workspaces are still closed
            // by the finally block.
            log.error(inputFile + " 转换失败", e);
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("转换失败：%s", e.getMessage()));
            return executeResult;
        } finally {
            // Closes the source and target workspaces opened through the DTO, on both the normal
            // and the failing path.
            if (workspace != null)
                workspace.close();
        }
        return executeResult;
    }

    /**
     * Creates or looks up the target feature class through ToolHelper and requires it to be
     * non-null with a spatial index built. Spring's Assert throws IllegalArgumentException or
     * IllegalStateException otherwise. It then copies the features. The cancel callback lets
     * VectorDataTransfer2 stop when the tool is aborted.
     */
    private TransferResult transFerFeatureClass(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta,
                                                Supplier<Boolean> cancelCallback) {
        invokeExcuteLog("开始转换" + srcFeatureClass.getName());
        VectorDataTransfer2 vt = new VectorDataTransfer2();
        vt.setCancelCallback(cancelCallback);
        IFeatureClass targetFeatureClass = ToolHelper.getTargetFeatureClass(srcFeatureClass, featureClassMeta, null);
        Assert.notNull(targetFeatureClass, "创建要素类失败!");
        Assert.state(targetFeatureClass.createSpatialIndex(), "创建空间索引失败");
        return vt.copyFeature(srcFeatureClass, targetFeatureClass, null);
    }

    /**
     * Dispatches on the input file's suffix, compared case-insensitively: wat to points, wal to
     * lines, wap to polygons.
     */
    private void convertMapgis(DataParam inputDataParam, DataParam outputDataParam, IToolParam toolParam,
                               ExecuteResult executeResult) {
        String inputFile = inputDataParam.getFilePath();
        String outputFile = outputDataParam.getFilePath();
        String extension = FileUtil.getSuffix(inputFile);
        if (extension.equalsIgnoreCase("wat")) {
            // 点转换
            convertWat(inputFile, outputFile, executeResult);
        } else if (extension.equalsIgnoreCase("wal")) {
            // 线转换
            convertWal(inputFile, outputFile, executeResult);
        } else if (extension.equalsIgnoreCase("wap")) {
            // 面转换
            convertWap(inputFile, outputFile, executeResult);
        } else {
            // Any other suffix throws here, and execute's catch reports it as a failed conversion.
            throw new RuntimeException("不支持的格式:" + extension);
        }
    }

    /**
     * 点转换
     *
     * @param watFile    输入文件路径
     * @param targetFile 输出文件路径
     */
    private void convertWat(String watFile, String targetFile, ExecuteResult executeResult) {
        // The workspace is opened before the try, so the finally block can commit and close it. If
        // opening throws, the exception reaches execute's catch instead.
        IFeatureWorkspace outputWorkspace = ToolHelper.getFileWorkspace(targetFile);
        int lineNum = 0;
        try {
            Fields fields = new Fields();
            // The new layer has exactly two fields: an object id and a 2D point geometry named
            // Shape.
            fields.addField(new Field("FID", "FID", FieldType.OID));
            fields.addField(new GeometryField("Shape", "Shape", GeometryType.Point, null, CoordinateType.XY));
            // The layer is named after the file without its extension. For example, wells.wat
            // gives a layer named wells.
            String name = FileUtil.getPrefix(watFile);
            IFeatureClass featureClass = outputWorkspace.createFeatureClass(name, fields, FeatureType.Point, "Shape", null);
            if (featureClass == null) {
                throw new RuntimeException(name + " 图层创建失败");
            }
            // The transaction must be open before rows are inserted through the cursor. The outer
            // finally ends it with stopEdit(…, true), which commits whatever was inserted, whether
            // the parse finished or not.
            outputWorkspace.beginTransaction();
            IFeatureCursor cursor = featureClass.insertFeature();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(watFile), Charset.forName("GBK")))) {
                // 读取到的一行字符串
                String line = br.readLine();
                // Because of the two header lines, lineNum counts from the first data line. A
                // failure reported at lineNum 1 is therefore on the third line of the file.
                line = br.readLine();
                int featureCount = 0;
                // Each non-blank line is "x,y", and any further comma-separated columns are
                // ignored. For example, "100.5,30.2" becomes the WKT POINT(100.5 30.2). A line
                // with no comma throws ArrayIndexOutOfBoundsException.
                while ((line = br.readLine()) != null) {
                    lineNum++;
                    line = line.trim();
                    if (line.isEmpty())
                        continue;
                    String[] xy = line.split(",");
                    double x = Double.parseDouble(xy[0]);
                    double y = Double.parseDouble(xy[1]);
                    IGeometry geometry = GeometryFunc.createGeometry(String.format("POINT(%s %s)", x, y));
                    IFeature feature = featureClass.createFeature();
                    feature.setGeometry(geometry);
                    cursor.insertFeature(feature);
                    featureCount++;
                }
                // Success is set only after the whole file has been read. Any parse error skips
                // this line and goes to the catch.
                executeResult.setSuccess(true);
                invokeExcuteLog(String.format("%s转成完成，共%d个", name, featureCount));
            } finally {
                if (cursor != null) {
                    cursor.release();
                }
            }
        } catch (Exception e) {
            // A positive lineNum means the failure happened after the header. The reported number
            // counts lines from the first data line, not from the top of the file.
            if (lineNum > 0) {
                invokeExcuteLog(String.format("%s 第%d行处理失败", watFile, lineNum));
            }
            log.error(watFile + " 处理失败", e);
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("%s 转换失败:%s", watFile, e.getMessage()));
            return;
        } finally {
            if (outputWorkspace != null) {
                stopEdit(outputWorkspace, true);
                outputWorkspace.close();
            }
        }
    }

    /**
     * Builds polyline features from a text file read as GBK. After the two header lines, a record
     * starts with a line beginning "1,". The next line holds the point count, then come that many
     * "x,y" lines, then one more line. For example, "1,…", "3", three coordinate lines and "0"
     * give one three-vertex line.
     */
    private void convertWal(String walFile, String targetFile, ExecuteResult executeResult) {
        IFeatureWorkspace outputWorkspace = ToolHelper.getFileWorkspace(targetFile);
        int lineNum = 0;
        try {
            Fields fields = new Fields();
            fields.addField(new Field("FID", "FID", FieldType.OID));
            fields.addField(new GeometryField("Shape", "Shape", GeometryType.Polyline, null, CoordinateType.XY));
            String name = FileUtil.getPrefix(walFile);
            IFeatureClass featureClass = outputWorkspace.createFeatureClass(name, fields, FeatureType.Polyline, "Shape", null);
            if (featureClass == null) {
                throw new RuntimeException(name + " 图层创建失败");
            }
            outputWorkspace.beginTransaction();
            IFeatureCursor cursor = featureClass.insertFeature();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(walFile), Charset.forName("GBK")))) {
                String line = br.readLine();
                line = br.readLine();
                int featureCount = 0;
                while ((line = br.readLine()) != null) {
                    lineNum++;
                    line = line.trim();
                    if (line.isEmpty())
                        continue;
                    // Non-blank lines that don't start a record are skipped, and the scan goes on
                    // to the next line.
                    if (!line.startsWith("1,")) {
                        continue;
                    }
                    line = br.readLine();
                    lineNum++;
                    // If the file ends here, readLine returns null and Integer.parseInt throws.
                    // The catch then reports the current lineNum.
                    int pointCount = Integer.parseInt(line);
                    //创建一个多线段
                    Geometry geoLine = new Geometry(ogr.wkbLineString);
                    // 循环读点
                    for (int i = 0; i < pointCount; i++) {
                        line = br.readLine();
                        lineNum++;
                        String[] xy = line.split(",");
                        double x = Double.parseDouble(xy[0]);
                        double y = Double.parseDouble(xy[1]);
                        geoLine.AddPoint_2D(x, y);
                    }
                    IGeometry geometry = GeometryFunc.createGeometryByObject(geoLine);
                    IFeature feature = featureClass.createFeature();
                    feature.setGeometry(geometry);
                    cursor.insertFeature(feature);
                    featureCount++;
                    // 此处为是否封闭，忽略
                    line = br.readLine();
                    lineNum++;
                }
                executeResult.setSuccess(true);
                invokeExcuteLog(String.format("%s转成完成，共%d个", name, featureCount));
            } finally {
                if (cursor != null) {
                    cursor.release();
                }
            }
        } catch (Exception e) {
            if (lineNum > 0) {
                invokeExcuteLog(String.format("%s 第%d行处理失败", walFile, lineNum));
            }
            log.error(walFile + " 处理失败", e);
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("%s 转换失败:%s", walFile, e.getMessage()));
            return;
        } finally {
            if (outputWorkspace != null) {
                stopEdit(outputWorkspace, true);
                outputWorkspace.close();
            }
        }
    }

    /**
     * Builds polygon features from a text file read as GBK. Its id field is named OBJECTID rather
     * than FID. After the two header lines, each record is a "1," line, two ignored lines, a
     * point-count line, that many "x,y" lines and a trailing line.
     */
    private void convertWap(String wapFile, String targetFile, ExecuteResult executeResult) {
        IFeatureWorkspace outputWorkspace = ToolHelper.getFileWorkspace(targetFile);
        int lineNum = 0;
        try {
            Fields fields = new Fields();
            fields.addField(new Field("OBJECTID", "OBJECTID", FieldType.OID));
            fields.addField(new GeometryField("Shape", "Shape", GeometryType.Polygon, null, CoordinateType.XY));
            String name = FileUtil.getPrefix(wapFile);
            IFeatureClass featureClass = outputWorkspace.createFeatureClass(name, fields, FeatureType.Polygon, "Shape", null);
            if (featureClass == null) {
                throw new RuntimeException(name + " 图层创建失败");
            }
            outputWorkspace.beginTransaction();
            IFeatureCursor cursor = featureClass.insertFeature();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(wapFile), Charset.forName("GBK")))) {
                String line = br.readLine();
                line = br.readLine();
                int featureCount = 0;
                while ((line = br.readLine()) != null) {
                    lineNum++;
                    line = line.trim();
                    if (line.isEmpty())
                        continue;
                    // Unlike the line converter, the first non-blank line that doesn't start with
                    // "1," ends parsing. Whatever follows in the file is ignored.
                    if (!line.startsWith("1,")) {
                        break;
                    }
                    // These two reads are discarded. The third read after the record line, just
                    // below, is the point count.
                    line = br.readLine();
                    lineNum++;
                    line = br.readLine();
                    lineNum++;
                    line = br.readLine();
                    lineNum++;
                    // A missing or non-numeric count line throws here, and the catch reports the
                    // failing lineNum.
                    int pointCount =  Integer.parseInt(line);
                    //CeateLinearRing与Ring意思相同，环，环形线串
                    Geometry geoRing = new Geometry(ogr.wkbLinearRing);
                    // 循环读点
                    for (int i = 0; i < pointCount; i++) {
                        line = br.readLine();
                        lineNum++;
                        String[] xy = line.split(",");
                        double x = Double.parseDouble(xy[0]);
                        double y = Double.parseDouble(xy[1]);
                        geoRing.AddPoint_2D(x, y);
                    }
                    // Each feature is a polygon with exactly one ring, built from the listed
                    // vertices. No holes are read.
                    Geometry poly = new Geometry(ogr.wkbPolygon);
                    poly.AddGeometry(geoRing);
                    IGeometry geometry = GeometryFunc.createGeometryByObject(poly);
                    IFeature feature = featureClass.createFeature();
                    feature.setGeometry(geometry);
                    cursor.insertFeature(feature);
                    featureCount++;
                    // 此处为是否封闭，忽略
                    line = br.readLine();
                    lineNum++;
                }
                executeResult.setSuccess(true);
                invokeExcuteLog(String.format("%s转成完成，共%d个", name, featureCount));
            } finally {
                if (cursor != null) {
                    cursor.release();
                }
            }
        } catch (Exception e) {
            if (lineNum > 0) {
                invokeExcuteLog(String.format("%s 第%d行处理失败", wapFile, lineNum));
            }
            log.error(wapFile + " 处理失败", e);
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("%s 转换失败:%s", wapFile, e.getMessage()));
            return;
        } finally {
            if (outputWorkspace != null) {
                stopEdit(outputWorkspace, true);
                outputWorkspace.close();
            }
        }
    }

    /**
     * Ends the workspace's open transaction: commit when isSave is true, rollback otherwise.
     * Nothing happens if no transaction is open. Errors are only logged, so the caller's close()
     * still runs afterwards. The converters here always pass true.
     */
    private void stopEdit(IFeatureWorkspace pWorkspace, boolean isSave) {
        try {
            if (pWorkspace == null) {
                return;
            }
            if (pWorkspace.getInTransaction()) {
                if (isSave) {
                    pWorkspace.commitTransaction();
                } else {
                    pWorkspace.rollbackTransaction();
                }
            }
        } catch (Exception e) {
            log.error("提交事务异常", e);
        }
    }

    /**
     * Accepts only files whose suffix is VCT, compared case-insensitively. Any other suffix
     * throws, and execute's catch reports it.
     */
    private void convertVct(DataParam inputDataParam, DataParam outputDataParam, IToolParam toolParam,
                            ExecuteResult executeResult) {
        String inputFile = inputDataParam.getFilePath();
        String outputFile = outputDataParam.getFilePath();
        String extension = FileUtil.getSuffix(inputFile);
        if (extension.equalsIgnoreCase("VCT")) {
            // vct转换
            convertVctFile(inputFile, outputFile, executeResult);
        } else {
            throw new RuntimeException("不支持的格式:" + extension);
        }
    }

    /**
     * Lets VCTReader write every layer of the VCT file into the target workspace. This method
     * opens no transaction of its own. The reader's events are routed to the logging methods
     * below. Exe's return value becomes the overall success, and the workspace is closed in the
     * finally block.
     */
    private void convertVctFile(String vctFile, String targetFile, ExecuteResult executeResult) {
        IFeatureWorkspace outputWorkspace = ToolHelper.getFileWorkspace(targetFile);
        // Start time for the elapsed time reported after a successful import.
        LocalDateTime t0 = LocalDateTime.now();

        int lineNum = 0;
        try {
            String vctFilePath = vctFile;
            VCTReader reader = new VCTReader(vctFilePath);
            reader.setWorkspace(outputWorkspace);
            // Each listener is registered under a string key. The casts tell the compiler which
            // handler interface each lambda implements.
            reader.OnBeforeLayerImp.addListener("Reader_OnBeforeLayerImp",
                    (BeforeLayerImpHandler)
                            (layerName, e1) -> Reader_OnBeforeLayerImp(layerName, e1));

            reader.OnLayerImpFinish.addListener("Reader_OnLayerImpFinish",
                    (LayerImpFinishedHandler)
                            (layerName, totalCount, successCount, ts, success, msg1) ->
                                    Reader_OnLayerImpFinish(layerName, totalCount, successCount, ts, success, msg1));
            reader.OnShowProgress.addListener("Reader_OnShowProgress",
                    (ShowProgressHandler)
                            (sender, e1) -> Reader_OnShowProgress(sender, e1));

            // Per-layer outcomes arrive through the listeners registered above.
            boolean isSuccess = reader.Exe();
            // The per-layer results only reach the log through the listeners. The overall result
            // comes solely from Exe's return value.
            executeResult.setSuccess(isSuccess);

            String msg = "";
            if (!isSuccess) {
                msg = "导入出错，请查看导入日志！";
            } else {
                // Duration.toString gives ISO-8601 text. For example, twelve and a half seconds
                // prints as "PT12.5S".
                msg = "导入成功！耗时:" + Duration.between(t0, LocalDateTime.now());
            }
            LogMessage(msg);
        } catch (Exception e) {
            log.error(vctFile + " 处理失败", e);
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("%s 转换失败:%s", vctFile, e.getMessage()));
            return;
        } finally {
            if (outputWorkspace != null) {
                outputWorkspace.close();
            }
        }
    }

    ///region VCTReader回调
    private void Reader_OnShowProgress(Object sender, ShowProgressArgs e) {
        String msg = e.Message;
        if (e.Current > -1) {
            msg += String.format(" 进度：%1$s/%2$s", e.Current, e.Total);
        }
        log.info(msg);
    }

    /**
     * Writes one execution-log line per layer with its success count, total count and elapsed
     * time. A failed layer also gets the reader's reason.
     */
    private void Reader_OnLayerImpFinish(String layerName, int totalCount, int successCount, Duration ts, boolean success, String msg) {
        if (!success) {
            LogMessage(String.format("导入 %1$s 图层失败！成功要素个数%2$s，总要素个数%3$s。耗时：%4$s。失败原因：%5$s",
                    layerName, successCount, totalCount, ts, msg));
        } else {
            LogMessage(String.format("导入 %1$s 图层成功！成功要素个数%2$s，总要素个数%3$s。耗时：%4$s。",
                    layerName, successCount, totalCount, ts));
        }
    }

    /**
     * Logs the layer's name before VCTReader starts importing it.
     */
    private void Reader_OnBeforeLayerImp(String layerName, BeforeLayerImpArgs e) {
        LogMessage(String.format("开始导入 %1$s 图层", layerName));
    }

    /**
     * Sends VCT messages to the same execution log that the other conversion paths write to.
     */
    private void LogMessage(String msg) {
        invokeExcuteLog(msg);
    }
}
