/*
 * Copies each checked feature layer of a local file geodatabase into an output file geodatabase,
 * filling chosen fields from the first matching row of a related table. The related table is
 * opened either from a data source key or from a file. batchDataStriping only validates the
 * parameters and emits one work item per input. execute does the work: it opens the source,
 * related and target workspaces, picks the usable value fields for each layer, creates the target
 * feature class and copies features inside one transaction per layer. Feature and layer failures
 * are logged and clear the success flag without stopping the remaining layers, and all three
 * workspaces are closed at the end.
 */
package com.garralin.dgt.geodata.clean.attribute;

import com.garralin.adf.dms.common.gis.FeatureClassUtil;
import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.service.FileStorageService;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.QueryFilter;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 根据关联表为矢量数据字段赋值
 */
public class FieldValueByRelatedTableTool extends ToolBase {
    /**
     * Looked up from the Spring context when the tool is constructed. geoDatabaseService opens
     * database-backed related tables by data source key, and fileStorageService opens file-backed
     * ones.
     */
    private GeoDatabaseService geoDatabaseService = (GeoDatabaseService) SpringContextUtil.getBean(GeoDatabaseService.class);
    private FileStorageService fileStorageService = (FileStorageService) SpringContextUtil.getBean(FileStorageService.class);


    /**
     * Rejects the run up front unless at least one layer is checked, a related table is chosen and
     * an output path is given. It then reports exactly one striping result that passes the input,
     * output and parameters unchanged on to execute.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        FieldValueByRelatedTableParam param = (FieldValueByRelatedTableParam) toolParam;
        if (param.getLayerList() == null || param.getLayerList().size() == 0 || !ListUtil.exist(param.getLayerList(), f -> Boolean.TRUE.equals(f.getChecked()))) {
            throw new RuntimeException("请选择待处理图层");
        }
        if (param.getRelatedTableParam() == null) {
            throw new RuntimeException("请选择关联数据");
        }
        if (batchOutputData == null || StringUtil.isEmptyOrWhiteSpace(batchOutputData.getFilePath())) {
            throw new RuntimeException("请选择输出数据");
        }


        // The display name falls back to the input file name without extension when the input has
        // no name of its own.
        String name = batchInputData.getName();
        if (StringUtil.isEmptyOrWhiteSpace(name)) {
            name = FileUtil.getFileNameWithoutExtension(batchInputData.getFilePath());
        }

        DataStripingResult dataStripingResult = new DataStripingResult();
        dataStripingResult.setName(name);
        dataStripingResult.setInputData(batchInputData);
        dataStripingResult.setOutputData(batchOutputData);
        dataStripingResult.setToolExecuteParam(toolParam);
        oneDataCallback.accept(dataStripingResult);
    }

    /**
     * Returns null; execute casts its own third argument straight to FieldValueByRelatedTableParam
     * instead of using a built execute parameter.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        return null;
    }

    /**
     * Each early failure (source workspace, related workspace, related table, output) sets the
     * error message, logs it and returns before any layer is touched. The outer finally still
     * closes whichever workspaces were opened, including on those early returns.
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();

        IFeatureWorkspace srcWorkspace = null;
        IFeatureWorkspace relatedWorkspace = null;
        IFeatureWorkspace targetWorkspace = null;
        try {
            FieldValueByRelatedTableParam param = (FieldValueByRelatedTableParam) executeParam;

            //1.源数据
            srcWorkspace = WorkspaceUtil.openLocalFileGeodatabase(inputDataParam.getFilePath());
            if (srcWorkspace == null) {
                executeResult.setErrorMessage("打开数据失败:" + inputDataParam.getFilePath());
                executeResult.setSuccess(false);
                invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                return executeResult;
            }

            //2.关联数据
            ITable relatedTable;
            String relatedLayerName;
            // An empty file path selects a database layer identified by data source key and layer
            // name. Otherwise the related table is a file, and its name without extension is the
            // table name inside the workspace opened from it.
            if (StringUtil.isEmptyOrWhiteSpace(param.getRelatedTableParam().getFilePath())) {
                //2.1 数据库图层
                relatedWorkspace = geoDatabaseService.openGeoWorkspace(param.getRelatedTableParam().getDsKey());
                relatedLayerName = param.getRelatedTableParam().getName();
            } else {
                //2.2 文件图层
                String relatedFile = param.getRelatedTableParam().getFilePath();

                relatedWorkspace = fileStorageService.openFileLayerWorkspace(relatedFile);
                relatedLayerName = FileUtil.getFileNameWithoutExtension(relatedFile);
            }
            if (relatedWorkspace == null) {
                executeResult.setErrorMessage("打开关联数据失败");
                executeResult.setSuccess(false);
                invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                return executeResult;
            }

            relatedTable = relatedWorkspace.openTable(relatedLayerName);
            if (relatedTable == null) {
                executeResult.setErrorMessage("打开关联数据表失败:" + relatedLayerName);
                executeResult.setSuccess(false);
                invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                return executeResult;
            }

            //3.输出
            String outputName = FileUtil.getFileNameWithoutExtension(inputDataParam.getFilePath()) + ".gdb";

            // The target is the output directory joined with the input name without extension plus
            // .gdb. An existing directory at that path is reopened rather than recreated;
            // otherwise a new file geodatabase is created there.
            File outputFile = new File(outputDataParam.getFilePath(), outputName);
            if (outputFile.isDirectory() && outputFile.exists()) {
                targetWorkspace = WorkspaceUtil.openLocalFileGeodatabase(outputFile.getAbsolutePath());
                if (targetWorkspace == null) {
                    executeResult.setErrorMessage("打开输出数据失败:" + outputFile.getAbsolutePath());
                    executeResult.setSuccess(false);
                    invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                    return executeResult;
                }
            } else {
                targetWorkspace = WorkspaceUtil.createLocalFileGeodatabase(outputFile.getAbsolutePath());
                if (targetWorkspace == null) {
                    executeResult.setErrorMessage("创建输出数据失败:" + outputFile.getAbsolutePath());
                    executeResult.setSuccess(false);
                    invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                    return executeResult;
                }
            }
            invokeExcuteLog("输出数据到：" + outputFile.getAbsolutePath());

            //4.处理图层
            boolean success = true;
            // Layers are walked in parameter order. An abort request throws here and ends the
            // whole run through the outer catch. Unchecked layers are skipped silently, while
            // layers whose source cannot be opened or that have no value fields are skipped with a
            // warning.
            for (FieldValueByRelatedTableParam.LayerRelationship layer : param.getLayerList()) {
                if (isAborted()) {
                    throw new RuntimeException("任务已终止");
                }

                if (!Boolean.TRUE.equals(layer.getChecked())) {
                    continue;
                }
                invokeExcuteLog("开始处理：" + layer.getSrcLayerName());

                IFeatureClass srcFeatureClass = srcWorkspace.openFeatureClass(layer.getSrcLayerName());
                if (srcFeatureClass == null) {
                    invokeExcuteLog("源图层打开失败：" + layer.getSrcLayerName(), TaskLogLevelEnum.Warning);
                    continue;
                }

                if (layer.getValueFields() == null || layer.getValueFields().size() == 0) {
                    invokeExcuteLog("未配置赋值字段", TaskLogLevelEnum.Warning);
                    continue;
                }

                //过滤层值字段
                List<FieldValueByRelatedTableParam.ValueField> valueFields = new ArrayList<>();
                List<IField> newFields = new ArrayList<>();
                // A value field survives only if its related field exists in the related table.
                // When the target name already exists on the source layer, both fields must also
                // have the same type. A missing target field is cloned from the related field,
                // renamed and made nullable so it can be added to the new layer. For example,
                // related field POP mapped to a new target POP_X yields a nullable POP_X of POP's
                // type. The layer is still created and copied even if every value field is
                // dropped.
                for (FieldValueByRelatedTableParam.ValueField valueField : layer.getValueFields()) {
                    //根据字段名从关联表中找到字段定义
                    IField field = relatedTable.getFields().findField(valueField.getRelatedField());
                    if (field == null) {
                        invokeExcuteLog("关联字段不存在：" + valueField.getRelatedField(), TaskLogLevelEnum.Warning);
                        continue;
                    }

                    IField targetField = srcFeatureClass.getFields().findField(valueField.getTargetField());
                    if (targetField == null) {
                        //添加到新字段列表
                        IField newField = field.clone();
                        newField.setName(valueField.getTargetField());
                        newField.setAliasName(valueField.getTargetField());
                        newField.setNullable(true);
                        newFields.add(newField);
                    } else {
                        //字段类型保持一致
                        if (!field.getFieldType().equals(targetField.getFieldType())) {
                            invokeExcuteLog("字段类型不一致：" + valueField.getTargetField(), TaskLogLevelEnum.Warning);
                            continue;
                        }
                    }
                    valueFields.add(valueField);
                }

                //创建目标要素集
                IFeatureClass targetFeatureClass = FeatureClassUtil.createFeatureClass(
                        srcFeatureClass,
                        targetWorkspace,
                        layer.getSrcLayerName(),
                        new Fields(newFields),
                        srcFeatureClass.getOidFieldName(),
                        srcFeatureClass.getShapeFieldName(),
                        srcFeatureClass.getSpatialReferenceSystem(),
                        srcFeatureClass.getParentDatasetName());
                // A failed creation marks the run unsuccessful but moves on to the next layer.
                if (targetFeatureClass == null) {
                    invokeExcuteLog("创建目标图层失败：" + layer.getSrcLayerName(), TaskLogLevelEnum.Error);
                    success = false;
                    continue;
                }

                //关联表匹配字段
                IField relatedMatchField = layer.getRelatedMatchField() == null ? null : relatedTable.getFields().findField(layer.getRelatedMatchField());

                //克隆矢量数据
                IFeatureCursor srcFeatureCursor = null;
                IFeatureCursor targetFeatureCursor = null;

                // One transaction covers the whole layer. The finally below commits it if it is
                // still open, so features inserted before a layer-level exception are kept.
                targetWorkspace.beginTransaction();
                try {
                    int sCount = 0;
                    targetFeatureCursor = targetFeatureClass.insertFeature();

                    // A null filter reads every source feature.
                    srcFeatureCursor = srcFeatureClass.searchFeature(null);
                    for (IFeature feature = srcFeatureCursor.nextFeature(); feature != null; feature = srcFeatureCursor.nextFeature()) {
                        // An abort here is outside the per-feature try, so it escapes to the layer
                        // catch, which logs it and lets the finally commit the partial layer. The
                        // next layer's check then ends the run.
                        if (isAborted()) {
                            throw new RuntimeException("任务已终止");
                        }

                        ICursor relatedCursor = null;
                        IFeature targetFeature = targetFeatureClass.createFeature();
                        try {
                            //复制几何与属性
                            targetFeature.setGeometry(feature.getGeometry());
                            // Values are copied by field name rather than position, because the
                            // target layout can differ from the source. Source fields absent from
                            // the target are dropped. A source field named DATE, in any letter
                            // case, goes to DATE_ when the target has no exact match.
                            for (int i = 0; i < feature.getFields().getFieldCount(); i++) {
                                String fieldName = feature.getFields().getField(i).getName();
                                int index = targetFeature.getFields().findFieldIndex(fieldName);
                                if (index > -1) {
                                    targetFeature.setValue(index, feature.getValue(i));
                                } else if (fieldName.equalsIgnoreCase("DATE")) {
                                    //目标图层中DATE字段名为DATE_
                                    index = targetFeature.getFields().findFieldIndex("DATE_");
                                    if (index > -1) {
                                        targetFeature.setValue(index, feature.getValue(i));
                                    }
                                }
                            }

                            // A null match value is only warned about; the feature is still
                            // inserted with its copied attributes and no looked-up values.
                            Object targetMatchValue = feature.getValue(layer.getSrcMatchField());
                            if (targetMatchValue == null) {
                                invokeExcuteLog("匹配字段值为空：" + layer.getSrcMatchField(), TaskLogLevelEnum.Warning);
                            } else {
                                IQueryFilter queryFilter = new QueryFilter();
                                queryFilter.setSubFields(valueFields.stream().map(FieldValueByRelatedTableParam.ValueField::getRelatedField).collect(Collectors.joining(",")));
                                if (relatedMatchField == null) {
                                    throw new RuntimeException("关联字段不存在：" + layer.getRelatedMatchField());
                                }
                                // The match value is always compared as a quoted string with
                                // single quotes doubled. For example, field CODE and value ab'c
                                // give CODE = 'ab''c'. Only the value fields are requested through
                                // the sub-field list.
                                queryFilter.setWhereClause(String.format("%s = '%s'", relatedMatchField.getName(), targetMatchValue.toString().replace("'", "''")));
                                relatedCursor = relatedTable.searchRow(queryFilter);
                                // Only the first matching row is read and further matches are
                                // ignored. When nothing matches, the value fields keep whatever
                                // was copied from the source, and the feature is still inserted.
                                IRow relatedRow = relatedCursor.nextRow();
                                if (relatedRow == null) {
                                    invokeExcuteLog(String.format("[%s]未匹配到数据[%s]->[%s]：%s", feature.getObjectId(), layer.getSrcMatchField(), layer.getRelatedMatchField(), targetMatchValue), TaskLogLevelEnum.Warning);
                                } else {
                                    for (FieldValueByRelatedTableParam.ValueField valueField : valueFields) {
                                        Object value = relatedRow.getValue(valueField.getRelatedField());
                                        targetFeature.setValue(valueField.getTargetField(), value);
                                    }
                                }
                            }

                            // sCount counts only features that reached the insert cursor, so the
                            // completion message excludes failed features.
                            targetFeatureCursor.insertFeature(targetFeature);
                            sCount++;
                        } catch (Exception e) {
                            // A per-feature failure is logged with the feature's object id and a
                            // dump of all its fields, then clears the success flag and continues
                            // with the next feature. The related cursor is released in every case.
                            log.error(String.format("[%s]处理异常", feature.getObjectId()), e);
                            printErrorData(targetFeature);
                            invokeExcuteLog(String.format("[%s]处理异常：%s", feature.getObjectId(), e.getMessage()), TaskLogLevelEnum.Error);
                            success = false;
                        } finally {
                            if (relatedCursor != null) {
                                relatedCursor.release();
                            }
                        }
                    }
                    //释放
                    targetFeatureCursor.release();
                    targetFeatureCursor = null;

                    //提交事务
                    targetWorkspace.commitTransaction();

                    invokeExcuteLog(String.format("[%s]处理完成，数据共%d条", layer.getSrcLayerName(), sCount));
                } catch (Exception e) {
                    success = false;
                    log.error(String.format("[%s]处理异常", layer.getSrcLayerName()), e);
                    invokeExcuteLog(String.format("[%s]处理异常：%s", layer.getSrcLayerName(), e.getMessage()), TaskLogLevelEnum.Error);
                } finally {
                    if (srcFeatureCursor != null) {
                        srcFeatureCursor.release();
                    }
                    if (targetFeatureCursor != null) {
                        targetFeatureCursor.release();
                    }
                    // Commits only if the transaction is still open, which happens when an
                    // exception skipped the commit above.
                    if (targetWorkspace.getInTransaction()) {
                        targetWorkspace.commitTransaction();
                    }
                }
            }

            // True unless a layer creation, a feature or a layer step failed; skipped layers do
            // not affect it.
            executeResult.setSuccess(success);
        } catch (Exception e) {
            log.error("处理异常", e);
            executeResult.setErrorMessage("处理失败:" + e.getMessage());
            executeResult.setSuccess(false);
            invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
            return executeResult;
        } finally {
            if (relatedWorkspace != null) {
                relatedWorkspace.close();
            }
            if (srcWorkspace != null) {
                srcWorkspace.close();
            }
            if (targetWorkspace != null) {
                targetWorkspace.close();
            }
        }

        return executeResult;
    }

    /**
     * Writes one debug line per field of the row with its name, type, length, nullability and
     * value, showing geometries as WKT and nulls as NULL. Any error while dumping is logged and
     * swallowed so it cannot replace the feature failure being reported.
     */
    private void printErrorData(IRow row) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\r\n");
            for (IField fld : row.getFields()) {
                stringBuilder.append(String.format("%s [%s]-[%d]-[%s]:", fld.getName(), fld.getFieldType(), fld.getLength(), fld.getNullable()));
                Object value = row.getValue(fld.getName());
                if (value instanceof IGeometry) {
                    stringBuilder.append(((IGeometry) value).toWkt());
                } else {
                    stringBuilder.append(value == null ? "NULL" : value);
                }
                stringBuilder.append("\n");
            }
            log.debug(stringBuilder.toString());
        } catch (Exception e) {
            log.error("打印数据异常", e);
        }
    }
}
