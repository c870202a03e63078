/*
 * Turns CSV, XLS or XLSX tables into polygon feature classes by looking up each row's match-field
 * value in a district tree and copying that district's geometry onto the row. batchDataStriping
 * and buildExecuteParam both validate the input suffix first. They also turn a directory-style
 * output into a file path named after the input. execute then hands the work to csvOrXls2File,
 * which builds a key-to-district-id map once. For each table dataset it clones the fields, adds a
 * polygon "shape" field in the target workspace and inserts only the rows that got a geometry.
 * Counts per table and for the whole run are logged, and cursors and workspaces are released in
 * finally blocks.
 */
package com.garralin.dgt.geodata.spatialization;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.district.DistrictItemDTO;
import com.garralin.adf.dms.datasource.service.DistrictService;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IGeometry;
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
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.springframework.util.Assert;

/**
 * 按区域空间化工具
 */
public class RegionSpatializationTool extends ToolBase {

    /**
     * Name of the polygon geometry field appended to every output feature class, and also passed
     * to createFeatureClass as its shape field name.
     */
    private final static String shapeFieldName = "shape";

    /**
     * 批量数据按区域空间化
     *
     * @param batchInputData  源数据
     * @param batchOutputData 输出数据
     * @param toolParam       参数
     * @param oneDataCallback 回调函数
     */
    public void batchDataStriping(com.garralin.dgt.frame.tools.model.DataParam batchInputData,
                                  com.garralin.dgt.frame.tools.model.DataParam batchOutputData,
                                  IToolParam toolParam,
                                  Consumer<DataStripingResult> oneDataCallback) {
        // 校验源数据
        checkInput(batchInputData, true);
        // 输出数据就算不存在也没关系
        String inputFileMainName = FileUtil.mainName(new File(batchInputData.getFilePath()));
        // toolParam must be a RegionSpatializationParam, or the cast throws ClassCastException.
        // checkOutput may rewrite batchOutputData's file path in place; for input "/data/pop.csv"
        // the main name "pop" names the output file when the output path is a directory.
        checkOutput(batchOutputData, (RegionSpatializationParam) toolParam, inputFileMainName);

        // Runs after checkOutput, so the callback sees the resolved output path rather than the
        // directory that was passed in.
        ToolHelper.callbackOne(batchInputData, batchOutputData, toolParam, oneDataCallback);
    }

    /**
     * 构建不同表的参数...
     *
     * @param inputData  源数据
     * @param outputData 输出数据
     * @param toolParam       参数
     * @return 不同表的参数
     */
    @Override
    public ExecuteParam buildExecuteParam(com.garralin.dgt.frame.tools.model.DataParam inputData,
                                          com.garralin.dgt.frame.tools.model.DataParam outputData,
                                          IToolParam toolParam) {
        // 校验源数据
        checkInput(inputData, false);
        // 输出数据就算不存在也没关系
        String inputFileMainName = FileUtil.mainName(new File(inputData.getFilePath()));
        // Here mustExist is false, so the input is checked only by suffix; the output path is
        // resolved the same way as in batchDataStriping.
        checkOutput(outputData, (RegionSpatializationParam) toolParam, inputFileMainName);

        // The output param packed here carries any path rewrite checkOutput made.
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * 数据按区域空间化
     *
     * @param inputData 输入的数据
     * @param outputData 输出的配置
     * @param toolParam 空间化参数
     * @return 空间化结果
     */
    @Override
    public ExecuteResult execute(com.garralin.dgt.frame.tools.model.DataParam inputData,
                                 com.garralin.dgt.frame.tools.model.DataParam outputData,
                                 IToolParam toolParam) {
        // Set before the conversion so a failed run still reports the output param.
        ExecuteResult executeResult = new ExecuteResult();
        executeResult.setOutDataParam(outputData);

        //csv/xls ->  format(fileGdb,sqlite....)
        try {
            // Errors thrown outside the inner try blocks, such as the cast or the district lookup,
            // become a failed result instead of propagating.
            csvOrXls2File(inputData, outputData, (RegionSpatializationParam) toolParam, executeResult);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据空间化失败", e);
        }
        return executeResult;
    }

    /**************************************************** private function **********************************************/

    private static void checkInput(com.garralin.dgt.frame.tools.model.DataParam batchInputData, boolean mustExist){
        // Suffix matching ignores case, so "data.XLSX" passes and "data.txt" fails Assert.state
        // with IllegalStateException; existence is checked only when mustExist is true.
        File inputFile = new File(batchInputData.getFilePath());
        if(mustExist){
            Assert.state(FileUtil.isFile(inputFile),"输入数据不存在");
        }
        String suffix = FileUtil.getSuffix(inputFile);
        Assert.state(StrUtil.equalsAnyIgnoreCase(suffix, "csv","xls","xlsx"),"不支持的数据格式 : " + suffix);
    }

    /**
     * 检查输出数据
     * @param batchOutputData   输出路径信息
     * @param param             转换后的数据格式
     * @param inputFileMainName 输入数据名称
     */
    private static void checkOutput(com.garralin.dgt.frame.tools.model.DataParam batchOutputData, RegionSpatializationParam param, String inputFileMainName){
        File outFile = new File(batchOutputData.getFilePath());

        // A path that already matches a known vector file format is kept. Otherwise it is treated
        // as a directory, which must really be one if it exists, and is replaced by a file path
        // built from the input name and the target format.
        if(!VectorFileUtil.exactlyMatchAny(outFile)){
            if(outFile.exists()){
                Assert.state(FileUtil.isDirectory(outFile), "输出数据格式有误");
            }
            String outputFilePath = VectorPathUtil.getOutputFilePath(inputFileMainName, batchOutputData.getFilePath(),param.getTargetFormat());
            batchOutputData.setFilePath(outputFilePath);
        }
    }

    /**
     * Fills executeResult rather than returning a value. success becomes false only when a table
     * throws; a table with unmatched rows adds to failCount but leaves success true.
     */
    private void csvOrXls2File(com.garralin.dgt.frame.tools.model.DataParam inputData, com.garralin.dgt.frame.tools.model.DataParam outputData, RegionSpatializationParam toolParam, ExecuteResult executeResult) {
        DistrictService districtService = SpringContextUtil.getBean(DistrictService.class);
        // The district tree is fetched once per run and flattened below, so each row costs one map
        // lookup plus one geometry fetch when it matches.
        List<DistrictItemDTO> districtItems = districtService.getDistrictItem(toolParam.getLocationSolution(), null, null, null, true, null);

        String matchField = toolParam.getMatchField();
        // matchStrategy may be null; Boolean.TRUE.equals treats null like false, which means
        // matching by name.
        Boolean matchStrategy = toolParam.getMatchStrategy();

        ToolFeatureWorkspaceDTO workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, VectorReadWriteEnum.F2F);
        IFeatureWorkspace sourceWorkspace = workspaceDTO.getSourceWorkspace();
        IFeatureWorkspace targetWorkspace = workspaceDTO.getTargetWorkspace();
        // Declared outside the loop and reset to null for each table, so the finally block
        // releases only the cursors opened for the current table.
        ICursor searchCursor;
        IFeatureCursor featureCursor;
        // totalCount counts table datasets; successCount and failCount count tables, not rows.
        int totalCount = 0;
        int successCount = 0;
        int failCount = 0;

        boolean success = true;

        // 读取全部dictItem行政区域
        Map<String, Long> allDistrictItems = readAllDictItem(districtItems, Boolean.TRUE.equals(matchStrategy));
        try {
            List<IGeoDataset> datasets = sourceWorkspace.getDatasets();

            for (IGeoDataset dataset : datasets) {
                // Abort is checked before each dataset and each row; the exception reaches the
                // outer catch and marks the whole result failed.
                if (isAborted()) throw new RuntimeException("任务已被中止");

                // When inputData names a dataset, only that one is processed; an empty name
                // processes all datasets.
                if (StrUtil.isNotEmpty(inputData.getName())
                        && !StrUtil.equals(dataset.getName(), inputData.getName()))
                    continue;

                GeoDatasetType geoDatasetType = dataset.getType();
                // Only plain tables are spatialized; other dataset types are skipped and not
                // counted.
                if (geoDatasetType != GeoDatasetType.Table) {
                    continue;
                }

                ITable table = (ITable) dataset;

                String datasetName = dataset.getName();

                // A null dataset name falls back to the input file's main name, e.g. "pop".
                if (datasetName == null) {
                    datasetName = FileUtil.mainName(inputData.getFilePath());
                }

                totalCount++;

                int tCount = 0;
                int sCount = 0;
                int fCount = 0;

                searchCursor = null;
                featureCursor = null;

                invokeExcuteLog(datasetName + "开始空间化...");

                try {
                    // An exception here or in the row loop is caught below and counts this table
                    // as failed.
                    IFeatureClass featureClass = createFeatureClass(datasetName, table, targetWorkspace, toolParam);
                    searchCursor = table.searchRow(null);
                    featureCursor = featureClass.batchInsertFeature();
                    for (IRow row = searchCursor.nextRow(); row != null; row = searchCursor.nextRow()) {
                        if (isAborted()) throw new RuntimeException("任务已被中止");

                        tCount++;
                        IFeature newFeature = featureClass.createFeature();

                        for (int i = 0; i < row.getFields().getFieldCount(); i++) {
                            String fieldName = row.getFields().getField(i).getName();

                            // Looks up the field by name in the table's own fields; a negative
                            // index means no copy and no match check for that field.
                            int srcIndex = table.getFields().findFieldIndex(fieldName);
                            if (srcIndex >= 0) {
                                Object value = row.getValue(srcIndex);
                                newFeature.setValue(fieldName, value);
                                // The field name is compared ignoring case. The value is matched
                                // through toString, so an Integer 110000 gives "110000", but a
                                // Double 110000.0 gives "110000.0" and would not match that key.
                                if (fieldName.equalsIgnoreCase(matchField) && null != value) {
                                    Long districtItemId = allDistrictItems.get(value.toString());
                                    if(null != districtItemId) {
                                        // The geometry is fetched from the service for every
                                        // matched row; a district shared by many rows is fetched
                                        // once per row.
                                        IGeometry districtItemGeometry = districtService.getDistrictItemGeometry(districtItemId);
                                        newFeature.setGeometry(districtItemGeometry);
                                    }
                                }
                            }
                        }
                        // Rows with no geometry are counted in fCount and not written, so the
                        // output holds only matched rows.
                        if (newFeature.getGeometry() == null) {
                            fCount++;
                        }
                        else {
                            featureCursor.insertFeature(newFeature);
                            ++sCount;
                        }
                    }
                    invokeExcuteLog(datasetName + "空间化完成！" + String.format("共%d，成功%d，失败%d", tCount, sCount, fCount));
                    // Example: 10 rows with 8 matched writes 8 features, logs "共10，成功8，失败2" and
                    // counts the table as failed.
                    if (fCount > 0) ++failCount;
                    else ++successCount;
                }
                catch (Exception e) {
                    invokeExcuteLog(datasetName + "空间化失败！" + e.getMessage(), e);
                    ++failCount;
                    // One failing table marks the whole run failed, but the loop goes on with the
                    // next dataset.
                    success = false;
                }
                finally {
                    // Both cursors are released for every table, including after an exception.
                    if (searchCursor != null) searchCursor.release();
                    if (featureCursor != null) featureCursor.release();
                }
            }
            // Stays true when tables only had unmatched rows; a caller must read the logged counts
            // to see those.
            executeResult.setSuccess(success);
            invokeExcuteLog(String.format("共%d，成功%d，失败%d", totalCount, successCount, failCount));
            executeResult.setOutDataParam(outputData);
        }
        catch (Exception e) {
            // Reached on abort or when getDatasets fails; the counts gathered so far are still
            // logged.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("共%d，成功%d，失败%d", totalCount, successCount, failCount));
        }
        finally {
            // Always closes the workspaces, whether the run succeeded or failed.
            workspaceDTO.close();
        }
    }

    private IFeatureClass createFeatureClass(String datasetName, ITable table, IFeatureWorkspace targetWorkspace, RegionSpatializationParam toolParam) {
        IFields newFields = new Fields();
        // Each source field definition is cloned rather than reused in the new field set.
        IntStream.range(0, table.getFields().getFieldCount()).mapToObj(i -> table.getFields().getField(i).clone()).forEach(newFields::addField);
        newFields.addField(buildGeometryField(toolParam));
        // Creates a polygon feature class named after the dataset, with "shape" as its geometry
        // field.
        return targetWorkspace.createFeatureClass(datasetName, newFields, FeatureType.Polygon, shapeFieldName, null);
    }

    private static GeometryField buildGeometryField(RegionSpatializationParam toolParam) {
        GeometryField geometryField = new GeometryField();
        geometryField.setName(shapeFieldName);
        geometryField.setCoordinateType(CoordinateType.XY);
        geometryField.setGeometryType(GeometryType.Polygon);
        ISpatialReferenceSystem srs;
        // A non-empty WKT takes priority; the SRID is used only when the WKT is null or empty.
        if (StrUtil.isNotEmpty(toolParam.getStrWKT())) {
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getStrWKT());
        }
        else {
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getSrid());
        }
        geometryField.setSpatialReferenceSystem(srs);
        geometryField.setFieldType(FieldType.Shape);
        return geometryField;
    }

    /**
     * Children are added before their parent, so for a tree A{B, C} the order is B, C, A, and a
     * parent overwrites any child that has the same key.
     */
    private Map<String, Long> readAllDictItem(List<DistrictItemDTO> districtItems, boolean matchStrategy) {
        Map<String, Long> result = new HashMap<>();
        for (DistrictItemDTO item : districtItems) {
            if(item.getChildren() != null && item.getChildren().size() > 0){
                result.putAll(readAllDictItem(item.getChildren(), matchStrategy));
            }
            // true keys the map by district code, false or unset by district name. Names can repeat
            // across regions, so with name matching the last one read wins.
            if (matchStrategy) {
                result.put(item.getCode(), item.getId());
            }
            else {
                result.put(item.getName(), item.getId());
            }
        }
        return result;
    }
}
