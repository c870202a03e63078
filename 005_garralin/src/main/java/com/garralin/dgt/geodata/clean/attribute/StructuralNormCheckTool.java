/*
 * Checks whether a vector data source matches the structure of a geo template looked up by the
 * tool parameter's template id. batchDataStriping splits the input into units of work,
 * buildExecuteParam picks a read/write mode, and execute does the comparison on each unit. The
 * comparison first checks how many datasets there are, then checks each template dataset's
 * geometry type and field count, then checks each template field's type, length, alias,
 * nullability, scale and default value. Each mismatch is logged as a warning and clears one flag,
 * and that flag becomes the result's success value.
 */
package com.garralin.dgt.geodata.clean.attribute;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateDatasetDTO;
import com.garralin.adf.dms.config.dto.geotemplate.GeoTemplateFieldDTO;
import com.garralin.adf.dms.config.service.GeoTemplateService;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.frame.util.VectorFileUtil;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

/**
 * <p>文件名称: 数据结构规范性检查 </p>
 */
public class StructuralNormCheckTool extends ToolBase{

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // The cast requires toolParam to be a StructuralNormCheckParam, or a ClassCastException is
        // thrown.
        StructuralNormCheckParam param = (StructuralNormCheckParam) toolParam;
        // In batch mode without a dataset key the input is treated as a directory and split by the
        // configured vector formats. Otherwise it must be a data source or a single file of a
        // recognised vector format.
        if (param.isBatch() && StrUtil.isEmpty(batchInputData.getDsKey())) {
            ToolHelper.callbackDir(batchInputData, batchOutputData, oneDataCallback, param, param.getVectorFormats());
        } else {
            // The IllegalStateException from Assert.state is not caught here, so invalid input
            // stops the striping step itself rather than producing a failed result.
            Assert.state(StrUtil.isNotEmpty(batchInputData.getDsKey()) || VectorFileUtil.exactlyMatchAny(new File(batchInputData.getFilePath())), "输入数据格式有误");
            ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);
        }
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // This uses the same readWriteModel arguments as execute, so the execute parameters and
        // the opened workspace agree on the read/write mode.
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
        return ToolHelper.buildExecuteParam(inputData, outputData, toolParam, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        IFeatureWorkspace iFeatureWorkspace = null;
        try {
            StructuralNormCheckParam param = (StructuralNormCheckParam) toolParam;
            GeoTemplateService geoTemplateService = SpringContextUtil.getBean(GeoTemplateService.class);
            // A missing template makes Assert.notNull throw. The catch block below turns that into
            // a failed result carrying the assertion message.
            GeoTemplateDTO geoTemplate = geoTemplateService.getGeoTemplate(param.getTemplateId(), null);
            Assert.notNull(geoTemplate, "模板不存在, id : " + param.getTemplateId());
            invokeExcuteLog("数据模板：" + geoTemplate.getName());
            // The workspace is opened from the input file path or data source and is always closed
            // in the finally block, including on early return or abort.
            iFeatureWorkspace = ToolHelper.getWorkspace(inputData, outputData, VectorCheckUtil.readWriteModel(inputData, outputData, true)).getSourceWorkspace();
            // 模板要素
            List<GeoTemplateDatasetDTO> datasets = geoTemplate.getDatasets();
            // A blank source name falls back to the dataset name. This changes the template DTOs
            // in place, and it must run before the names are collected below so that every
            // comparison uses source names.
            datasets.forEach(item -> {
                if (StringUtil.isEmptyOrWhiteSpace(item.getSourceName())) {
                    item.setSourceName(item.getName());
                }
            });
            // The collected name list is a new list, so the removeAll in the missing-dataset
            // branch leaves the datasets list untouched.
            List<String> templateDatasetNames = datasets.stream().map(GeoTemplateDatasetDTO::getSourceName).collect(Collectors.toList());

            // 待检查数据
            List<String> tableNames = iFeatureWorkspace.getDatasetNames(GeoDatasetType.Table);
            tableNames.addAll(iFeatureWorkspace.getDatasetNames(GeoDatasetType.FeatureClass));
            // distinct collapses any name returned both as a table and as a feature class, so it
            // is counted once.
            tableNames = tableNames.stream().distinct().collect(Collectors.toList());
            boolean standard = true;
            // Only the counts are compared here. For example, 5 data names against 6 template
            // names gives -1, and the log lists the template names absent from the data. Equal
            // counts with different names pass this step; the per-dataset contains check below
            // reports them instead.
            int diff = tableNames.size() - templateDatasetNames.size();
            if (diff < 0) {
                // 数据集缺失
                templateDatasetNames.removeAll(tableNames);
                invokeExcuteLog(FileUtil.mainName(inputData.getFilePath()) + " 缺少数据集 : " + Arrays.toString(templateDatasetNames.toArray()), TaskLogLevelEnum.Warning);
                standard = false;
            } else if (diff > 0) {
                // 多余数据集
                tableNames.removeAll(templateDatasetNames);
                invokeExcuteLog(FileUtil.mainName(inputData.getFilePath()) + " 多余数据集 : " + Arrays.toString(tableNames.toArray()), TaskLogLevelEnum.Warning);
                standard = false;
            }

            // A dataset count mismatch ends the check early with success false, so no field-level
            // warnings are produced.
            if (!standard) {
                executeResult.setSuccess(false);
                executeResult.setOutDataParam(outputData);
                ToolHelper.copyWhenFlowLast(inputData, outputData);
                return executeResult;
            }

            // Abort is polled once per template dataset. The thrown exception is caught below and
            // reported as a failed result.
            for (GeoTemplateDatasetDTO dataset : datasets) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                String sourceName = dataset.getSourceName();
                // Point, Polyline and Polygon label the dataset as a layer (图层), and every other
                // type labels it as a table (表). The label only affects the log wording.
                FeatureType datasetFeatureType = FeatureType.getByValue(dataset.getType());
                String typeStr = "图层";
                switch (datasetFeatureType) {
                    case Point:
                    case Polyline:
                    case Polygon:
                        break;
                    default:
                        typeStr = "表";
                        break;
                }
                // tableNames is still the full distinct list at this point, because the only
                // branch that trims it returns early.
                if (!tableNames.contains(sourceName)) {
                    invokeExcuteLog("源" + typeStr + " : " + sourceName + " 不存在", TaskLogLevelEnum.Warning);
                    standard = false;
                    continue;
                }
                ITable table = iFeatureWorkspace.openTable(sourceName);

                IFields featureClassFields = table.getFields();

                // The geometry type is checked only when the opened table is a feature class.
                // Plain tables skip straight to the field comparison.
                if (table instanceof IFeatureClass && ((IFeatureClass) table).getFeatureType() != datasetFeatureType) {

                    invokeExcuteLog("要素类型不匹配! 图层 : " + ((IFeatureClass) table).getFeatureType() + " , 模板 : " + datasetFeatureType, TaskLogLevelEnum.Warning);
                    standard = false;
                    continue;
                }

                List<GeoTemplateFieldDTO> fields = dataset.getFields();

                // 检查 geodatabase 要素字段是否匹配
                List<String> featureFieldNames  = new ArrayList<>();
                // Shape and OID fields are left out, so only attribute fields are counted against
                // the template field list.
                for (IField featureClassField : featureClassFields) {
                    FieldType fieldType = featureClassField.getFieldType();
                    if (fieldType == FieldType.Shape || fieldType == FieldType.OID) {
                        continue;
                    }
                    featureFieldNames.add(featureClassField.getName());
                }

                // For example, 8 attribute fields against 10 template fields gives -2, and the log
                // lists the template field names that the data lacks. A positive difference lists
                // the extra data fields instead. Either way the dataset's per-field checks are
                // skipped.
                int fieldDiff = featureFieldNames.size() - fields.size();
                if (fieldDiff != 0) {
                    List<String> templateFieldNames = fields.stream().map(FieldDTO::getName).collect(Collectors.toList());
                    if (fieldDiff < 0) {
                        templateFieldNames.removeAll(featureFieldNames);
                        invokeExcuteLog(typeStr + " "+sourceName + " 字段缺少字段 " + Arrays.toString(templateFieldNames.toArray()), TaskLogLevelEnum.Warning);
                    } else {
                        featureFieldNames.removeAll(templateFieldNames);
                        invokeExcuteLog(typeStr + " "+sourceName + " 字段多余字段 " + Arrays.toString(featureFieldNames.toArray()), TaskLogLevelEnum.Warning);
                    }
                    standard = false;
                    continue;
                }

                // The checks run in a fixed order: existence, type, length, alias, nullability,
                // scale, default. The first mismatch logs a warning and moves on to the next
                // field, so each field reports at most one difference, apart from the two-line
                // type message.
                for (GeoTemplateFieldDTO tField : fields) {

                    String fieldName = tField.getName();
                    // 这是模板字段
                    // 检查字段是否存在
                    IField iField = featureClassFields.findField(fieldName);
                    if (iField == null) {
                        invokeExcuteLog("源" + typeStr + " : " + sourceName + " 不存在字段 : " + fieldName, TaskLogLevelEnum.Warning);
                        standard = false;
                        continue;
                    }

                    FieldType templateFieldType = FieldType.getByValue(tField.getFieldType());
                    tField.getFieldType();
                    if (iField.getFieldType() != templateFieldType) {
                        standard = false;
                        invokeExcuteLog("源" + typeStr + " : " + sourceName + " 字段 " + fieldName + " 类型不匹配", TaskLogLevelEnum.Warning);
                        invokeExcuteLog("模板字段类型 : " + templateFieldType + " <>  数据字段类型 " + iField.getFieldType(), TaskLogLevelEnum.Warning);
                        continue;
                    }
                    Integer tLength = tField.getLength();
                    Integer iLength = iField.getLength();

                    // A data length of zero or less is treated as unconstrained and skips the
                    // length check. Both Integer values are unboxed here, so a null length throws,
                    // and that exception is reported by the catch block. For example, data length
                    // 50 against template length 40 logs a difference of 10.
                    if (iLength > 0) {
                        int fieldLengthDiff = iLength - tLength;
                        if (fieldLengthDiff != 0) {
                            invokeExcuteLog(typeStr + " "+sourceName + " 字段 " + fieldName + " 长度不一致, 相差 " + fieldLengthDiff, TaskLogLevelEnum.Warning);
                            standard = false;
                            continue;
                        }
                    }


                    // StrUtil.equals counts two null aliases as equal and compares
                    // case-sensitively.
                    if (!StrUtil.equals(iField.getAliasName(), tField.getAliasName())) {
                        invokeExcuteLog(typeStr + " "+sourceName + " 字段 " + fieldName + " 别名不一致", TaskLogLevelEnum.Warning);
                        standard = false;
                        continue;
                    }

                    // ObjectUtil.equals is null-safe, so a null on both sides counts as a match
                    // for nullability, scale and default value.
                    if (!ObjectUtil.equals(iField.getNullable(), tField.getNullable())) {
                        invokeExcuteLog(typeStr + " "+sourceName + " 字段 " + fieldName + " 非空限制不一致", TaskLogLevelEnum.Warning);
                        standard = false;
                        continue;
                    }

                    if (!ObjectUtil.equals(iField.getScale(), tField.getScale())) {
                        invokeExcuteLog(typeStr + " "+sourceName + " 字段 " + fieldName + " 精度不一致", TaskLogLevelEnum.Warning);
                        standard = false;
                        continue;
                    }


                    // This is the last check for the field, so no continue is needed after the
                    // warning.
                    if (!ObjectUtil.equals(iField.getDefaultValue(), tField.getDefaultValue())) {
                        invokeExcuteLog(typeStr + " "+sourceName + " 字段 " + fieldName + " 默认值不一致", TaskLogLevelEnum.Warning);
                        standard = false;
                    }
                }
            }

            // The success message is logged only when every dataset and field check passed. Both
            // completion paths then call copyWhenFlowLast on the input and output.
            if (standard) {
                invokeExcuteLog(inputData.getFilePath() + " 符合模板规范");
            }

            executeResult.setSuccess(standard);
            executeResult.setOutDataParam(outputData);
            ToolHelper.copyWhenFlowLast(inputData, outputData);

        } catch (Exception e) {
            // Any exception, including the template assertion and the abort, yields success false
            // with the exception's message, plus a log entry that carries the exception.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("数据结构规范性检查失败", e);
        } finally {
            // The workspace is still null if the failure happened before it was opened, for
            // example a missing template, so close is guarded.
            if (iFeatureWorkspace != null) {
                iFeatureWorkspace.close();
            }
        }
        return executeResult;
    }
}
