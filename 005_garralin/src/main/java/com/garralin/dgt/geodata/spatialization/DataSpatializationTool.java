/*
 * Turns tab-separated text files and csv/xls/xlsx tables into point feature classes, building each
 * point from two columns named in DataSpatializationParam. batchDataStriping and buildExecuteParam
 * check the input suffix and rewrite the output DataParam path in place before anything runs;
 * execute then picks a path by suffix. The txt path reads the whole file, takes its first line as
 * the header and writes every row inside one transaction that is rolled back on any error. The
 * table path opens the input as a workspace, copies each Table dataset's schema plus a point
 * geometry field, and records success or failure per dataset. Both paths take the spatial
 * reference from WKT when given, otherwise from the SRID.
 */
package com.garralin.dgt.geodata.spatialization;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.file.FileReader;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.dto.TransferResult;
import com.garralin.dgt.geodata.extract.VectorDataTransfer2;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.frame.util.VectorFileUtil;
import com.garralin.dgt.frame.util.VectorPathUtil;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.FeatureClassMeta;
import com.garralin.dgt.geodata.dto.TableMeta;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

/**
 * 数据空间化  【目前仅支持，根据xy坐标空间化】
 */
public class DataSpatializationTool extends ToolBase {

    //矢量shape字段名
    private static final String shapeFieldName = "shape";

    /**
     *  批量数据切片
     *  @param batchInputData batch有效
     * @param batchOutputData batch有效
     * @param toolParam
     * @param oneDataCallback
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // Batch input must already exist as a file; buildExecuteParam passes false, so there only
        // the suffix is checked.
        checkInput(batchInputData, true);
        String inputFileMainName = FileUtil.mainName(new File(batchInputData.getFilePath()));
        // checkOutput may replace batchOutputData's path with a file path built from the input's
        // main name and the target format, so callbackOne sees the resolved path.
        checkOutput(batchOutputData, (DataSpatializationParam) toolParam, inputFileMainName);

        //批处理：生成结果回调展示
        ToolHelper.callbackOne(batchInputData, batchOutputData, toolParam, oneDataCallback);
    }

    /**
     *  构建执行参数
     * @param inputData input有效
     * @param outputData output只有输出路径
     * @param toolParam
     * @return
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // Existence is not required here; txt2File asserts it at run time, and the table path
        // depends on the workspace opening.
        checkInput(inputData, false);
        //计算输出路径
        String inputFileMainName = FileUtil.mainName(new File(inputData.getFilePath()));
        // outputData is changed in place, so the ExecuteParam built below already carries the
        // resolved output file path.
        checkOutput(outputData, (DataSpatializationParam) toolParam, inputFileMainName);

        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    //输入合理性检查
    private static void checkInput(DataParam batchInputData, boolean mustExist) {
        File inputFile = new File(batchInputData.getFilePath());
        if(mustExist) {
            Assert.state(FileUtil.isFile(inputFile), "输入数据不存在");
        }
        // The suffix comparison ignores case: "Data.CSV" passes, while "data.json" fails with an
        // IllegalStateException carrying the suffix.
        String suffix = FileUtil.getSuffix(inputFile);
        //只支持文本和表格数据
        Assert.state(StrUtil.equalsAnyIgnoreCase(suffix, "txt", "csv", "xls", "xlsx"), "不支持的数据格式 : " + suffix);
    }

    /**
     * A path that already matches a vector file is kept as given; any other path is treated as a
     * directory, an existing non-directory is rejected, and the path is replaced with a file
     * inside it.
     */
    private static void checkOutput(DataParam batchOutputData, DataSpatializationParam param, String inputFileMainName) {
        File outFile = new File(batchOutputData.getFilePath());
        if (!VectorFileUtil.exactlyMatchAny(outFile)) {
            //判断输出文件路径
            if (outFile.exists()) {
                //输出格式有误
                Assert.state(FileUtil.isDirectory(outFile), "输出数据格式有误");
            }
            //计算文件路径
            String outputFilePath = VectorPathUtil.getOutputFilePath(inputFileMainName, batchOutputData.getFilePath(), param.getTargetFormat());
            // This writes into the caller's DataParam rather than returning the new path.
            batchOutputData.setFilePath(outputFilePath);
        }

    }

    /**
     * 执行空间化
     * @param inputData
     * @param outputData
     * @param toolParam
     * @return
     */
    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        // The output param is set before any work so that a failed result still reports where
        // output was meant to go.
        executeResult.setOutDataParam(outputData);
        try {
            String inFilePath = inputData.getFilePath();
            String suffix = FileUtil.getSuffix(inFilePath);
            // Only "txt", in any case, takes the tab-separated path; every other suffix goes to
            // the workspace reader.
            if ("txt".equalsIgnoreCase(suffix)) {
                txt2File(inputData, outputData, (DataSpatializationParam) toolParam, executeResult);
            } else {
                csvOrXls2File(inputData, outputData, (DataSpatializationParam) toolParam, executeResult);
            }

        } catch (Exception e) {
            // This catch sees failures that escape the two helpers, such as a missing txt file or
            // a workspace that fails to open; errors after the txt transaction starts are handled
            // inside txt2File.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据空间化失败", e);
        }

        return executeResult;
    }

    private void txt2File(DataParam inputData, DataParam outputData, DataSpatializationParam toolParam, ExecuteResult executeResult) {
        // Columns are split on tab characters only, so a comma-separated .txt ends up as a single
        // column.
        String separator = "\t";
        final File file = new File(inputData.getFilePath());
        Assert.state(FileUtil.exist(file), "文件不存在 : " + file.getAbsolutePath());

        FileReader fileReader = new FileReader(file);

        TableMeta tableMeta = new TableMeta();
        tableMeta.setName(FileUtil.mainName(file));

        // 创建目标工作空间
        IFeatureWorkspace targetWorkspace = ToolHelper.getFileWorkspace(outputData.getFilePath());
        Assert.notNull(targetWorkspace, "打开文件失败 : " + outputData.getFilePath());
        IFeatureClass featureClass = null;
        IFeatureCursor featureCursor = null;

        invokeExcuteLog(tableMeta.getName() + "开始空间化...");
        // All inserts share one transaction: nothing is committed until every line has been
        // written, and any exception rolls the whole file back.
        targetWorkspace.beginTransaction();
        try {
            List<String> list = fileReader.readLines();
            for (String line : list) {
                // An abort throws inside the transaction, so lines already written are rolled
                // back.
                if (isAborted()){
                    throw new RuntimeException("任务已被中止");
                }
                String[] title = tableMeta.getTitle();
                List<String> split = StrUtil.split(line, separator);
                // The first line becomes the header and is never written as a feature.
                if (title == null) {
                    tableMeta.setTitle(split.toArray(new String[0]));
                    continue;
                }
                // The feature class is created on the first data line, so a file with only a
                // header commits without creating any feature class.
                if (featureClass == null) {
                    featureClass = createFeatureClass(tableMeta, targetWorkspace, toolParam);
                }
                Assert.notNull(featureClass, "创建要素类失败");
                invokeExcuteLog("创建要素类" + tableMeta.getName());

                String[] data;
                // Rows longer than the header are cut to header length; shorter rows are padded
                // with nulls, e.g. header "id x y" with row "1\t2" gives ["1","2",null], and a
                // null in the x or y column makes parseDouble throw.
                if (split.size() > title.length) {
                    data = split.subList(0, title.length).toArray(new String[title.length]);
                } else {
                    data = split.toArray(new String[title.length]);
                }
                // One batch insert cursor is reused for every row and released before the commit.
                if (featureCursor == null) featureCursor = featureClass.batchInsertFeature();
                IFeature feature = featureClass.createFeature();
                // The coordinates start at zero, so a header without the x or y column gives
                // POINT(0.0 0.0) for every row.
                double x = 0d;
                double y = 0d;
                for (int i = 0; i < title.length; i++) {
                    String fieldName = title[i];
                    String valueStr = data[i];
                    // x and y columns are matched by name ignoring case; a non-numeric value
                    // throws NumberFormatException and the whole file is rolled back.
                    if (StrUtil.equalsIgnoreCase(fieldName, toolParam.getxField())) {
                        x = Double.parseDouble(data[i]);
                        feature.setValue(fieldName, x);
                    } else if (StrUtil.equalsIgnoreCase(fieldName, toolParam.getyField())) {
                        y = Double.parseDouble(data[i]);
                        feature.setValue(fieldName, y);
                    } else {
                        feature.setValue(fieldName, data[i]);
                    }
                    //最后添加几何
                    if (i == title.length - 1) {
                        feature.setGeometry(GeometryFunc.createGeometry(String.format("POINT(%s %s)", x, y)));
                    }
                }
                featureCursor.insertFeature(feature);
            }
            if (featureCursor != null) featureCursor.release();
            targetWorkspace.commitTransaction();
            invokeExcuteLog(tableMeta.getName() + "空间化完成！");
            executeResult.setSuccess(true);
        } catch (Exception e) {
            // The rollback discards every inserted row, and the error is recorded here instead of
            // reaching execute's catch.
            targetWorkspace.rollbackTransaction();
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据空间化失败", e);
        } finally {
            // The target workspace is closed on both success and failure.
            targetWorkspace.close();
        }
    }

    /**
     * Every header column becomes a field: the x and y columns are Double, all others String, and
     * a point shape field is appended at the end.
     */
    private IFeatureClass createFeatureClass(TableMeta tableMeta, IFeatureWorkspace targetWorkspace, DataSpatializationParam toolParam) {
        IFields newFields = new Fields();
        for (String fieldName : tableMeta.getTitle()) {
            Field field = new Field();
            field.setName(fieldName);
            //字段设置类型
            if (StrUtil.equalsAnyIgnoreCase(fieldName, toolParam.getxField(), toolParam.getyField())) {
                field.setFieldType(FieldType.Double);
            } else {
                field.setFieldType(FieldType.String);
            }
            newFields.addField(field);
        }
        //添加几何字段
        newFields.addField(buildGeometryField(toolParam));
        return targetWorkspace.createFeatureClass(tableMeta.getName(), newFields, FeatureType.Point, shapeFieldName, null);
    }

    /**
     * xlsx/csv表转矢量文件
     * @param inputData
     * @param outputData
     * @param toolParam
     * @param executeResult
     */
    private void csvOrXls2File(DataParam inputData, DataParam outputData, DataSpatializationParam toolParam, ExecuteResult executeResult) {
        //获取数据
        ToolFeatureWorkspaceDTO workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, VectorReadWriteEnum.F2F);
        // The source workspace reads the input file and the target workspace writes the output
        // file; both are closed through workspaceDTO.
        IFeatureWorkspace sourceWorkspace = workspaceDTO.getSourceWorkspace();
        IFeatureWorkspace targetWorkspace = workspaceDTO.getTargetWorkspace();

        //成功失败计数
        int successCnt = 0;
        // Only Table datasets that pass the name filter are counted, so totalCnt equals successCnt
        // plus failCnt.
        int failCnt = 0;
        int totalCnt = 0;
        boolean success = true;
        try {
            List<IGeoDataset> datasets = sourceWorkspace.getDatasets();
            //遍历所有数据集，取出Table即可
            for (IGeoDataset dataset : datasets) {
                // An abort here goes to the outer catch; datasets already written are kept, since
                // this path has no transaction.
                if (isAborted()){
                    throw new RuntimeException("任务已被中止");
                }
                //根据输入数据名，只处理指定名称的表
                if (StrUtil.isNotEmpty(inputData.getName()) && !StrUtil.equals(dataset.getName(), inputData.getName())) {
                    continue;
                }
                GeoDatasetType geoDatasetType = dataset.getType();
                // Non-table datasets are skipped without being counted.
                if (geoDatasetType != GeoDatasetType.Table) {
                    continue;
                }
                ITable table = (ITable) dataset;

                //获取表名
                String datasetName = dataset.getName();
                if (datasetName == null) {  // 数据集无名称时取文件名
                    datasetName = FileUtil.mainName(inputData.getFilePath());
                }

                //批量逐条插入表   空间化数据插入的属性字段+geometry一个字段
                totalCnt++;
                invokeExcuteLog(datasetName + "开始空间化...");
                try {
                    // Each dataset has its own try, so one failure, including an abort raised
                    // inside the row loop, is counted and the loop moves on; the next loop pass
                    // then sees the abort and leaves through the outer catch.
                    IFeatureClass featureClass = createFeatureClass(datasetName, table, targetWorkspace, toolParam);
                    //读取所有数据，逐条入库
                    ICursor searchCursor = table.searchRow(null);
                    IFeatureCursor featureCursor = featureClass.batchInsertFeature();
                    for (IRow row = searchCursor.nextRow(); row != null; row = searchCursor.nextRow()) {
                        if (isAborted()){
                            throw new RuntimeException("任务已被中止");
                        }
                        double x = 0D, y = 0D;
                        IFeature newFeature = featureClass.createFeature();
                        int fieldCount = row.getFields().getFieldCount();
                        for (int i = 0; i < fieldCount; i++) {
                            String fieldName = row.getFields().getField(i).getName();
                            // A row field is copied only when the table schema also has it, and
                            // the value is written under the same field name in the new class.
                            int srcIndex = table.getFields().findFieldIndex(fieldName);
                            if (srcIndex >= 0) {
                                Object value = row.getValue(srcIndex);
                                newFeature.setValue(fieldName, value);
                                //xy坐标解析判断
                                if (fieldName.equalsIgnoreCase(toolParam.getxField())) {
                                    // A null value becomes the text "null" and fails to parse, so
                                    // the whole dataset is counted as failed.
                                    x = Double.parseDouble(String.valueOf(value));
                                } else if (fieldName.equalsIgnoreCase(toolParam.getyField())) {
                                    y = Double.parseDouble(String.valueOf(value));
                                }
                                //设置坐标
                                if(i == fieldCount - 1) {
                                    String wkt = String.format("POINT(%s %s)", x, y);
                                    newFeature.setGeometry(GeometryFunc.createGeometry(wkt));
                                }
                            }
                        }
                        featureCursor.insertFeature(newFeature);
                    }
                    searchCursor.release();
                    featureCursor.release();
                    invokeExcuteLog(datasetName + "空间化完成！");
                    successCnt++;
                } catch (Exception e) {
                    invokeExcuteLog(datasetName + "空间化失败！" + e.getMessage(), e);
                    failCnt++;
                    success = false;
                }
            }
            // Success means every processed dataset succeeded; an input with no matching table
            // gives success with counts 0/0/0.
            executeResult.setSuccess(success);
            invokeExcuteLog(String.format("共%d，成功%d，失败%d", totalCnt, successCnt, failCnt));
            executeResult.setOutDataParam(outputData);
        } catch (Exception e) {
            // Reached on an abort or a failure outside a single dataset, such as listing datasets;
            // the counts so far are still logged.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("共%d，成功%d，失败%d", totalCnt, successCnt, failCnt));
        } finally {
            //关闭工作空间
            workspaceDTO.close();
        }
    }

    /**
     * Builds an XY point shape field; its spatial reference comes from strWKT when non-empty,
     * otherwise from srid.
     */
    private static GeometryField buildGeometryField(DataSpatializationParam toolParam) {
        //点几何参数
        GeometryField geometryField = new GeometryField();
        geometryField.setName(DataSpatializationTool.shapeFieldName);
        geometryField.setCoordinateType(CoordinateType.XY);
        geometryField.setGeometryType(GeometryType.Point);
        //空间参考
        ISpatialReferenceSystem srs;
        if(StrUtil.isNotEmpty(toolParam.getStrWKT())) {
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getStrWKT());
        }else {
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getSrid());
        }
        geometryField.setSpatialReferenceSystem(srs);
        geometryField.setFieldType(FieldType.Shape);
        return geometryField;
    }

    //复制表的属性结构并添加几何字段
    private IFeatureClass createFeatureClass(String datasetName, ITable table, IFeatureWorkspace targetWorkspace, DataSpatializationParam toolParam) {
        //构造结构
        IFields newFields = new Fields();
        //初始化属性字段
        IntStream.range(0, table.getFields().getFieldCount())
                .mapToObj(i -> table.getFields().getField(i).clone())
                .forEach(newFields::addField);

        //添加几何字段
        newFields.addField(buildGeometryField(toolParam));
        // Attribute fields are cloned from the source table, so x and y keep their source types,
        // unlike the txt path, which forces them to Double.
        return targetWorkspace.createFeatureClass(datasetName, newFields, FeatureType.Point, shapeFieldName, null);
    }

    /**
     * Copies all features of srcFeatureClass into a target class made by ToolHelper, can be
     * cancelled through isAborted, and reports the result as true or false, logging instead of
     * throwing.
     */
    private Boolean vectorTransfer(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta, DataSpatializationParam iToolParam, String outputName) {
        try {
            VectorDataTransfer2 vectorDataTransfer = new VectorDataTransfer2();
            vectorDataTransfer.setCancelCallback(this::isAborted);    //取消回调

            //创建输出要素类
            IFeatureClass targetFeatureClass = ToolHelper.getTargetFeatureClass(srcFeatureClass, featureClassMeta, outputName);

            // 要素拷贝
            TransferResult transferResult = vectorDataTransfer.copyFeature(srcFeatureClass, targetFeatureClass, null);
            // A failed transfer is turned into an exception so the catch below logs it and returns
            // false.
            Assert.state(transferResult.isSuccess(), transferResult.getErrorMessage());

            return true;
        } catch (Exception e) {
            invokeExcuteLog("矢量数据转换失败", e);
            return false;
        }
    }


}
