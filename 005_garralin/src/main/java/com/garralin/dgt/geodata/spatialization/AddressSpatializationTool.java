/*
 * Turns CSV or Excel tables into point layers by sending each row's address value to a geocoding
 * web service and using the WKT it returns as the point geometry. batchDataStriping and
 * buildExecuteParam both check the input file's suffix and may rewrite the output path held in the
 * DataParam into a concrete file path. execute delegates to csvOrXls2File, which walks each
 * non-spatial table, creates a matching point feature class in the target workspace, copies every
 * attribute and inserts only the rows that received a geometry. Failures are logged and counted
 * per table without stopping the loop over tables.
 */
package com.garralin.dgt.geodata.spatialization;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.web.EnvironmentConfig;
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
import java.net.URI;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class AddressSpatializationTool extends ToolBase {
    /**
     * Name of the geometry column added to each output layer; createFeatureClass and
     * buildGeometryField both use it, so they stay in agreement.
     */
    private static final String shapeFieldName = "shape";
    /**
     * One client instance is reused for every geocoding request across all rows and tables.
     */
    private RestTemplate restTemplate = new RestTemplate();
    /**
     * 批量处理：校验输入与输出后，回调处理单个数据
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        //批量检验输入目录
        checkInput(batchInputData,true);
        //处理输入数据掩码路径
        String inputFileMainName = FileUtil.mainName(new File(batchInputData.getFilePath()));
        //批量检验输出目录
        checkOutput(batchOutputData, (AddressSpatializationParam)toolParam, inputFileMainName);

        //批量执行
        ToolHelper.callbackOne(batchInputData,batchOutputData,toolParam,oneDataCallback);
    }

    /**
     * 构造参数类对象
     *
     * @param inputData  输入数据
     * @param outputData 输出数据
     * @param toolParam  算法参数
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        //校验输入是否合理
        checkInput(inputData,false);
        //处理输入数据掩码路径
        String inputFileMainName = FileUtil.mainName(new File(inputData.getFilePath()));
        //检验输出
        checkOutput(outputData,(AddressSpatializationParam)toolParam, inputFileMainName);

        // checkOutput may already have replaced outputData's file path, so the param handed on
        // here carries the resolved output file rather than the original directory.
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;

    }

    /**
     * 执行地址空间化
     */
    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // The output param is attached before processing so that the result names it even when
        // csvOrXls2File throws.
        ExecuteResult executeResult = new ExecuteResult();
        executeResult.setOutDataParam(outputData);
        try {
            // csvOrXls2File sets success itself; only exceptions that escape it, such as a failure
            // in ToolHelper.getWorkspace, which runs outside that method's own try, reach the
            // catch below.
            this.csvOrXls2File(inputData, outputData, (AddressSpatializationParam)toolParam, executeResult);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据空间化失败", e);
        }
        return executeResult;
    }

    /**
     * In batch mode mustExist is true, so a missing file fails early; in single mode only the
     * suffix is checked. The comparison ignores case, so data.XLSX passes while data.txt throws
     * IllegalStateException with the suffix in the message.
     */
    private static void checkInput(DataParam batchInputData, boolean mustExist){
        File inputFile = new File(batchInputData.getFilePath());
        if(mustExist){
            Assert.state(FileUtil.isFile(inputFile),"输入数据不存在");
        }
        String suffix = FileUtil.getSuffix(inputFile);
        Assert.state(StrUtil.equalsAnyIgnoreCase(suffix, "csv", "xls", "xlsx")
                ,"不支持的数据格式 : " + suffix);
    }

    /**
     * An output path that already names a recognised vector file is kept as is. Any other path is
     * treated as a directory and replaced by a file path derived from the input's main name and
     * the target format. The DataParam is changed in place, so callers see the new path.
     */
    private static void checkOutput(DataParam batchOutputData, AddressSpatializationParam param, String inputFileMainName) {
        //检验输出目录
        File outFile = new File(batchOutputData.getFilePath());
        //检验输出
        if(!VectorFileUtil.exactlyMatchAny(outFile)){
            // An existing path that is neither a recognised vector file nor a directory is
            // rejected; a path that does not exist yet is accepted and resolved below.
            if(outFile.exists()){
                Assert.state(FileUtil.isDirectory(outFile),"输出数据格式有误");
            }
            //计算输出目录
            String outputFilePath = VectorPathUtil.getOutputFilePath(inputFileMainName, batchOutputData.getFilePath(), param.getTargetFormat());
            batchOutputData.setFilePath(outputFilePath);
        }
    }

    /**
     * 按地址字段查询地理编码服务，将表格数据转为点图层
     */
    private void csvOrXls2File(DataParam inputData, DataParam outputData, AddressSpatializationParam toolParam, ExecuteResult executeResult) {
        // Base URL of the geocoding service, read from configuration; "?format=json" is appended
        // to it directly when each query is built.
        String url = EnvironmentConfig.getProperty("project.geocode");
        String addressField = toolParam.getAddressField();

        // Opened outside the try below, so a failure here propagates to execute; once it is
        // opened, the finally closes the DTO.
        ToolFeatureWorkspaceDTO workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, VectorReadWriteEnum.F2F);
        IFeatureWorkspace sourceWorkspace = workspaceDTO.getSourceWorkspace();
        IFeatureWorkspace targetWorkspace = workspaceDTO.getTargetWorkspace();
        // These count tables, not rows: totalCount is the number of tables attempted, successCount
        // those whose row loop finished and failCount those that threw.
        int totalCount = 0;
        int successCount = 0;
        int failCount = 0;
        boolean success = true;
        try {
            //遍历要素数据集
            List<IGeoDataset> datasets = sourceWorkspace.getDatasets();
            for (IGeoDataset dataset : datasets) {
                // Thrown outside the per-table try, so the outer catch turns it into a failed
                // result and no further tables are processed.
                if(isAborted()){
                    throw new RuntimeException("任务已被中止");
                }
                //如果指定了子图层名称，只处理该表
                if(StrUtil.isNotEmpty(inputData.getName()) && !StrUtil.equals(dataset.getName(), inputData.getName())){
                    continue;
                }
                //只处理非空间表
                GeoDatasetType geoDatasetType = dataset.getType();
                // Datasets that already carry geometry are skipped and are not counted in
                // totalCount.
                if(geoDatasetType !=  GeoDatasetType.Table){
                    continue;
                }
                ITable table = (ITable)dataset;
                String datasetName = dataset.getName();
                // Falls back to the input file's main name as the output layer name, so
                // addresses.csv gives addresses.
                if(datasetName == null){
                    datasetName = FileUtil.mainName(inputData.getFilePath());
                }
                totalCount++;
                //新图层规则，从原始表复制，增加shape字段
                //遍历要素
                //     查询空间信息
                //     添加属性SHAPE=POINT(x y)
                int tCount = 0;
                int sCount = 0;
                int fCount = 0;
                // Declared outside the try so the finally can release whichever cursors were
                // opened, even when feature class creation fails partway.
                ICursor searchCursor = null;
                IFeatureCursor featureCursor = null;
                invokeExcuteLog(datasetName + "开始空间化...");
                try {
                    // The feature class is created before any row is read, so an empty table still
                    // produces an empty point layer.
                    IFeatureClass featureClass = this.createFeatureClass(datasetName, table,targetWorkspace, toolParam);
                    searchCursor = table.searchRow(null);
                    featureCursor = featureClass.batchInsertFeature();
                    IRow row = searchCursor.nextRow();
                    while(row!=null){
                        if(isAborted()){
                            // Thrown inside the per-table try, so it only marks this table failed;
                            // the check at the top of the dataset loop then stops the remaining
                            // tables.
                            throw new RuntimeException("任务已被中止");
                        }
                        tCount++;
                        // A new feature per row, written only if a geometry is found, so rows
                        // whose address does not geocode are left out of the output.
                        IFeature newFeature = featureClass.createFeature();
                        for(int i=0;i<row.getFields().getFieldCount();i++){
                            String fieldName = row.getFields().getField(i).getName();
                            // Looks the field up by name in the source table's schema; a name not
                            // found there gives a negative index and the field is skipped.
                            int srcIndex = table.getFields().findFieldIndex(fieldName);
                            if(srcIndex>=0){
                                Object value = row.getValue(srcIndex);
                                // Attributes can be set under the same names because
                                // createFeatureClass cloned the table's fields into the new
                                // schema.
                                newFeature.setValue(fieldName,value);
                                //查询空间信息
                                if(fieldName.equalsIgnoreCase(addressField) && null!=value){
                                    //地址作为查询参数编码传入
                                    URI query = UriComponentsBuilder.fromUriString(url + "?format=json")
                                            .queryParam("address", "{address}")
                                            .encode().buildAndExpand(value).toUri();
                                    // The address column is matched ignoring case. Its value is
                                    // bound into the templated parameter and encoded, so spaces or
                                    // non-ASCII characters reach the service intact. One HTTP
                                    // request is made per row whose address is non-null.
                                    ResponseEntity<JSONObject> response = restTemplate.getForEntity(query, JSONObject.class);
                                    // 判断响应状态码是否为200，若请求成功，返回值为：200
                                    if (HttpStatus.OK == response.getStatusCode() &&"ok".equals(response.getBody().getString("status"))) {
                                        //获取响应主体
                                        String wkt = response.getBody().getJSONObject("result").getString("wkt");
                                        // The body must have status "ok" and a result object with
                                        // a wkt string; a blank wkt leaves the feature without
                                        // geometry, and it is counted as a failure below.
                                        if( StringUtils.isNotBlank(wkt)){
                                            // The WKT is used as returned, with no spatial
                                            // reference attached here, so it is taken to be in the
                                            // system configured for the shape field.
                                            newFeature.setGeometry(GeometryFunc.createGeometry(wkt));
                                        }
                                    }
                                }
                            }
                        }
                        // Example: for a table of 10 rows where 7 addresses geocode, tCount is 10,
                        // sCount is 7 and fCount is 3, and the table still counts as a success.
                        if(newFeature.getGeometry()==null){
                            //空间化失败
                            fCount++;
                        }else{
                            featureCursor.insertFeature(newFeature);
                            sCount++;
                        }
                        row = searchCursor.nextRow();
                    }
                    invokeExcuteLog(datasetName + "空间化完成！" + String.format("共%d，成功%d，失败%d", tCount,sCount,fCount));
                    // A table counts as successful once its row loop completes, however many of
                    // its rows failed to geocode.
                    successCount++;
                } catch (Exception e) {
                    invokeExcuteLog(datasetName + "空间化失败！"+e.getMessage(),e);
                    failCount++;
                    success = false;
                }finally{
                    // Both cursors are released whether the table succeeded or failed.
                    if(searchCursor!=null){
                        searchCursor.release();
                    }
                    if(featureCursor!=null){
                        featureCursor.release();
                    }
                }
            }
            // success is false if any table threw; if no table matched, nothing is counted and the
            // result still reports success.
            executeResult.setSuccess(success);
            invokeExcuteLog(String.format("共%d，成功%d，失败%d", totalCount,successCount,failCount));
            executeResult.setOutDataParam(outputData);

        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(String.format("共%d，成功%d，失败%d", totalCount,successCount,failCount));
        }finally {
            workspaceDTO.close();
        }
    }

    /**
     * Builds the output schema from clones of every source table field plus one point shape field,
     * then creates a point feature class under the table's name in the target workspace.
     */
    private IFeatureClass createFeatureClass(String datasetName, ITable table,IFeatureWorkspace targetWorkspace, AddressSpatializationParam toolParam) {
        IFields newFields = new Fields();
        IntStream.range(0, table.getFields().getFieldCount())
                .mapToObj(i -> table.getFields().getField(i).clone())
                .forEach(newFields::addField);
        newFields.addField(buildGeometryField(toolParam));
        return targetWorkspace.createFeatureClass(datasetName, newFields, FeatureType.Point,shapeFieldName,null);
    }

    private static GeometryField buildGeometryField(AddressSpatializationParam toolParam){
        GeometryField geometryField = new GeometryField();
        //创建新字段SHAPE
        geometryField.setName(shapeFieldName);
        geometryField.setCoordinateType(CoordinateType.XY);
        geometryField.setGeometryType(GeometryType.Point);


        ISpatialReferenceSystem srs ;
        // A non-empty WKT takes priority over the SRID. When the WKT is empty, the SRID is
        // unboxed, so a null SRID then throws NullPointerException.
        if(StrUtil.isNotEmpty(toolParam.getStrWKT())){
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getStrWKT());
        }else{
            srs = SpatialReferenceSystemFunc.createSpatialReference(toolParam.getSrid().intValue());
        }
        geometryField.setSpatialReferenceSystem(srs);
        geometryField.setFieldType(FieldType.Shape);
        return geometryField;

    }

}
