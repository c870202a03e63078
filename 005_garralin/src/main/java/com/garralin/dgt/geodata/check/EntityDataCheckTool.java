/*
 * Checks the vector data under an input path against a geographic template, field by field, and
 * reports every mismatch through the task log. The run first scans the path with a file-structure
 * model and fails at once if no valid data is found. Each .gdb or .mdb file unit from the passing
 * scan results is then opened. Each of its feature classes and tables is matched by name to a
 * template dataset and checked for geometry type, field set and field properties. One success flag
 * is shared across all databases and cleared by any mismatch or exception, so checking goes on
 * after a failure and the result says whether everything passed.
 */
package com.garralin.dgt.geodata.check;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultDTO;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultItemDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateDatasetDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateFieldDTO;
import com.garralin.adf.dms.config.filemodel.DataPackage;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.adf.dms.config.filemodel.ScanFileResultParam;
import com.garralin.adf.dms.config.service.FileModelService;
import com.garralin.adf.dms.config.service.GeoTemplateService;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Tool whose parameter must be an EntityDataCheckParam carrying the file-structure model id and
 * the geographic template id.
 */
public class EntityDataCheckTool extends ToolBase {

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // The whole batch becomes one striping result, so the input path is checked in a single
        // execute call rather than split per file.
        DataStripingResult item = new DataStripingResult();
        item.setName("实体数据检查");
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setPriority(100);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    /**
     * 构建执行参数
     *
     * @param inputData    输入数据目录
     * @param outputData   输出数据目录
     * @param toolParam    工具参数
     * @return 该任务的执行参数
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // Passes the three arguments through unchanged; no per-task values are derived here.
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * 执行具体任务
     *
     * @param inputDataParam  输入数据目录
     * @param outputDataParam 输出数据目录
     * @param executeParam    工具参数
     * @return 执行结果
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("数据路径：" + inputDataParam.getFilePath());
        // The cast throws ClassCastException if the tool was configured with any other parameter
        // type.
        EntityDataCheckParam entityDataCheckParam = (EntityDataCheckParam)executeParam;

        FileModelService fileModelService = SpringContextUtil.getBean(FileModelService.class);
        GeoTemplateService geoTemplateService = SpringContextUtil.getBean(GeoTemplateService.class);
        // The model decides which files under the input path count as main data; the template
        // lists the expected datasets and their fields.
        DataPackage dataPackage = fileModelService.getDataPackage(entityDataCheckParam.getModelId());
        GeoTemplateDTO geoTemplate = geoTemplateService.getGeoTemplate(entityDataCheckParam.getTemplateId(), null);

        ScanResultDTO scanResult = dataPackage.scanFile(inputDataParam.getFilePath(), true);

        invokeExcuteLog("扫描到以下主数据：");
        for(ScanResultItemDTO scanResultItem : scanResult.getScanResultItems()){
            invokeExcuteLog(scanResultItem.getMainFilePath() + ";" + scanResultItem.getCheckStatus());
        }

        // The valid count is total minus invalid: for example, 3 scanned with 3 invalid gives 0,
        // so the run fails before any database is opened.
        if(scanResult.getDataCount() - scanResult.getInvalidCount()==0){
            invokeExcuteLog("无符合文件结构模型的数据！", TaskLogLevelEnum.Error);
            executeResult.setSuccess(false);
            return executeResult;
        }
        boolean success = true;
        invokeExcuteLog("开始检查矢量数据规范性...");
        // Iterates the data package's scan results rather than scanResult's items, and skips
        // entries whose scan did not pass, so only data that fit the model is checked.
        for (ScanFileResultParam scanFileResult : dataPackage.getScanFileResultParams()) {
            if (!scanFileResult.getScanResult()) {
                continue;
            }
            for (FileDataUnit fileDataUnit : scanFileResult.getData().getFiles()) {
                String dbPath = fileDataUnit.getFileSourceLocation();
                invokeExcuteLog("开始检查：" + dbPath);
                // Only paths ending in .gdb or .mdb are opened, and the suffix test ignores case
                // under the root locale, so DATA.GDB matches. Other files are skipped without
                // touching success, although their start line has already been logged.
                if(!dbPath.toLowerCase(Locale.ROOT).endsWith(".gdb") &&
                        !dbPath.toLowerCase(Locale.ROOT).endsWith(".mdb")){
                    continue;
                }
                IFeatureWorkspace workspace = null;
                try {
                    // Opened inside try so that finally can close it; if opening throws, workspace
                    // stays null and the catch marks this database as failed.
                    workspace = WorkspaceUtil.openLocalFileGeodatabase(dbPath);
                    List<IGeoDataset> datasetList = workspace.getDatasets(new GeoDatasetType[]{
                            GeoDatasetType.FeatureClass,
                            GeoDatasetType.Table
                    });
                    for (IGeoDataset geoDataset : datasetList) {
                        // The abort exception is handled by the catch below like any other error,
                        // so it fails only the current database. Each later database throws again
                        // at its first dataset while isAborted() stays true.
                        if (isAborted()) {
                            throw new RuntimeException("任务已被中止");
                        }

                        // Template datasets are matched by name ignoring case. A dataset with no
                        // template counterpart clears success, but the remaining datasets are
                        // still checked.
                        GeoTemplateDatasetDTO templateDataset = ListUtil.find(geoTemplate.getDatasets(),
                                f -> f.getName().equalsIgnoreCase(geoDataset.getName()));
                        if(templateDataset == null){
                            success = false;
                            invokeExcuteLog(geoDataset.getName() + "未在模板找到对应匹配图层！", TaskLogLevelEnum.Error);
                            continue;
                        }
                        FeatureType datasetFeatureType = FeatureType.getByValue(templateDataset.getType());
                        String typeStr = "图层";
                        // The label only shapes the log messages: Point, Polyline and Polygon
                        // templates are reported as layers, every other template type as tables.
                        switch (datasetFeatureType){
                            case Point:
                            case Polyline:
                            case Polygon:
                                typeStr = "图层"; break;
                            default:
                                typeStr ="表"; break;
                        }
                        // Every returned dataset is handled as a table. Feature classes also get
                        // the geometry type check below, while plain tables skip it even when the
                        // template names a geometry type.
                        ITable table = (ITable)geoDataset;
                        IFields featureClassFields = table.getFields();
                        if((table instanceof IFeatureClass) &&
                                ((IFeatureClass)table).getFeatureType() != datasetFeatureType)
                        {
                            invokeExcuteLog("要素类型不匹配! 图层 : " + ((IFeatureClass)table).getFeatureType() + " , 模板 : " + datasetFeatureType, TaskLogLevelEnum.Warning);
                            success = false;
                            continue;
                        }
                        List<GeoTemplateFieldDTO> fields = templateDataset.getFields();
                        List<String> featureFieldNames = new ArrayList<>();
                        for(IField featureClassField : featureClassFields){
                            FieldType fieldType = featureClassField.getFieldType();
                            // Shape and OID fields are excluded, so only the remaining fields are
                            // counted and compared with the template's field list.
                            if(fieldType == FieldType.Shape || fieldType == FieldType.OID){
                                continue;
                            }
                            featureFieldNames.add(featureClassField.getName());
                        }
                        // Counts are compared first, and a mismatch skips all per-field checks for
                        // this dataset. Data fields [A, B] against template [A, B, C] give -1 and
                        // report [C] missing. Equal counts with different names fall through and
                        // show up below as missing fields.
                        int fieldDiff = featureFieldNames.size() - fields.size();
                        if(fieldDiff != 0){
                            List<String> templateFieldNames = fields.stream().map(FieldDTO::getName)
                                    .collect(Collectors.toList());
                            // Only one direction of difference is reported, and removeAll compares
                            // names exactly, so a name that differs only in case is listed as
                            // missing or extra.
                            if(fieldDiff < 0){
                                templateFieldNames.removeAll(featureFieldNames);
                                invokeExcuteLog("" + typeStr+ " " + geoDataset.getName() + " 字段缺少字段 " + Arrays.toString(templateFieldNames.toArray()) , TaskLogLevelEnum.Warning);
                            }
                            else{
                                featureFieldNames.removeAll(templateFieldNames);
                                invokeExcuteLog("" + typeStr+ " " + geoDataset.getName() + " 字段多余字段 " + Arrays.toString(featureFieldNames.toArray()) , TaskLogLevelEnum.Warning);
                            }
                            success = false;
                            continue;
                        }

                        // Each template field is checked against the data field of that name. The
                        // checks run in order and each failure continues to the next field, so at
                        // most one mismatch is reported per field.
                        for(GeoTemplateFieldDTO tField : fields){
                            String fieldName = tField.getName();
                            IField iField = featureClassFields.findField(fieldName);
                            if(iField == null){
                                invokeExcuteLog("源" + typeStr+" : " + geoDataset.getName() + " 不存在字段 : " + fieldName , TaskLogLevelEnum.Warning);
                                success = false;
                                continue;
                            }
                            FieldType templateFieldType = FieldType.getByValue(tField.getFieldType());
                            if(iField.getFieldType() != templateFieldType){
                                success = false;
                                invokeExcuteLog("源" + typeStr+" : " + geoDataset.getName() + " 字段 " + fieldName + " 类型不匹配" , TaskLogLevelEnum.Warning);
                                invokeExcuteLog("模板字段类型 : " + templateFieldType + " <>  数据字段类型 " +
                                        iField.getFieldType() , TaskLogLevelEnum.Warning);
                                continue;
                            }
                            Integer tLength = tField.getLength();
                            Integer iLength = iField.getLength();
                            // Length is compared only when the data field reports a positive
                            // length. The difference is data minus template, so 50 against a
                            // template length of 40 logs 10.
                            if(iLength > 0){
                                int fieldLengthDiff = iLength - tLength;
                                if(fieldLengthDiff != 0 ){
                                    invokeExcuteLog("" + typeStr+" " + geoDataset.getName() + " 字段 " + fieldName + " 长度不一致, 相差 " + fieldLengthDiff ,
                                            TaskLogLevelEnum.Warning);
                                    success = false;
                                    continue;
                                }

                            }

                            // StrUtil.equals treats two nulls as equal, so a field without an
                            // alias matches a template field without one.
                            if(!StrUtil.equals(iField.getAliasName(), tField.getAliasName())){
                                invokeExcuteLog("" + typeStr+" " + geoDataset.getName() + " 字段 " + fieldName +  " 别名不一致" , TaskLogLevelEnum.Warning);
                                success = false;
                                continue;
                            }
                            // Nullability, scale and default value are compared with null-safe
                            // equality on the boxed values.
                            if(!ObjectUtil.equals(iField.getNullable(), tField.getNullable())){
                                invokeExcuteLog("" + typeStr+" " + geoDataset.getName() + " 字段 " + fieldName +  " 非空限制不一致" , TaskLogLevelEnum.Warning);
                                success = false;
                                continue;
                            }
                            if(!ObjectUtil.equals(iField.getScale(), tField.getScale())){
                                invokeExcuteLog("" + typeStr+" " + geoDataset.getName() + " 字段 " + fieldName + " 精度不一致" , TaskLogLevelEnum.Warning);
                                success = false;
                                continue;
                            }
                            // This is the last check, so it needs no continue; the loop simply
                            // moves on to the next field.
                            if(!ObjectUtil.equals(iField.getDefaultValue(), tField.getDefaultValue())){
                                invokeExcuteLog("" + typeStr+" " + geoDataset.getName() + " 字段 " + fieldName +  " 默认值不一致" , TaskLogLevelEnum.Warning);
                                success = false;
                            }
                        }
                    }
                    invokeExcuteLog(dbPath + "检查完成！");
                }catch (Exception e) {
                    success = false;
                    invokeExcuteLog(dbPath + "检查失败！" + e.getMessage(), TaskLogLevelEnum.Error);
                } finally {
                    // Closing in finally releases the workspace whether the checks completed,
                    // stopped early or threw.
                    if (workspace != null) workspace.close();
                }
            }
        }
        // True only if no database, dataset or field check cleared the flag.
        executeResult.setSuccess(success);
        return executeResult;
    }
}
