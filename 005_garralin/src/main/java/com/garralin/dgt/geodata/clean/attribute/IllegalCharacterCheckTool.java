/*
 * Scans String-typed attribute values for characters drawn from a dictionary, and either reports
 * them or writes copies of the features to a target with those characters removed.
 * batchDataStriping, buildExecuteParam and execute all derive the read/write mode in the same way,
 * from the data parameters and the negated delete flag. In the F and D modes, execute runs a
 * read-only check over the source table. In the four two-sided modes, it copies every feature into
 * a target class through the copying check. The hasCheckError field is shared state: only the
 * read-only check sets it, and execute reports success as its negation.
 */
package com.garralin.dgt.geodata.clean.attribute;

import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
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
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

public class IllegalCharacterCheckTool extends ToolBase {

    /**
     * Set to true by the read-only table check when any value matches. Execute turns it into a
     * failed result even when no exception was thrown.
     */
    private boolean hasCheckError;

    public IllegalCharacterCheckTool() {
        hasCheckError = false;
    }

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData
            , IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        IllegalCharacterCheckParam param = (IllegalCharacterCheckParam) toolParam;
        // The delete flag is passed negated, so the mode depends on whether the run only checks or
        // also rewrites values. All three entry points call this with the same arguments so that
        // they pick the same mode.
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData
                , batchOutputData, !param.isDeleteIllegalCharacter());
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        IllegalCharacterCheckParam param = (IllegalCharacterCheckParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData
                , outputData, !param.isDeleteIllegalCharacter());
        return ToolHelper.buildExecuteParam(inputData, outputData, param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            IllegalCharacterCheckParam param = (IllegalCharacterCheckParam) toolParam;
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData
                    , outputData, !param.isDeleteIllegalCharacter());
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            // F and D work on the source workspace alone through handleTable. F2F, D2D, D2F and
            // F2D hand both workspaces to handleAndSaveFeatureClass, which calls the copying
            // check. Any other mode is treated as an error.
            switch (vectorReadWriteEnum) {
                case F:
                case D: {
                    ToolHelper.handleTable(inputData.getName(), param, workspaceDTO.getSourceWorkspace()
                            , (p, f) -> illegalCharacterCheck((IllegalCharacterCheckParam) p, f));
                    ToolHelper.copyWhenFlowLast(inputData, outputData);
                    break;
                }
                case F2F:
                case D2D:
                case D2F:
                case F2D: {
                    ToolHelper.handleAndSaveFeatureClass(inputData.getName(), outputData.getName(), param
                            , workspaceDTO.getSourceWorkspace(), workspaceDTO.getTargetWorkspace()
                            , (srcFeatureClass, meta, toolParamValue, outputName) ->
                                    illegalCharacterCheck(srcFeatureClass, meta
                                            , (IllegalCharacterCheckParam) toolParamValue, outputName));
                    break;
                }
                default:
                    throw new RuntimeException("未知错误");
            }
            // Reached only if no exception escaped. A run that found characters in F or D mode
            // still reports failure here, while the copying modes never set the flag.
            executeResult.setSuccess(!hasCheckError);
            executeResult.setOutDataParam(outputData);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("非法字符检查失败", e);
        } finally {
            // The workspace holder is null if getWorkspace itself failed, so it is closed only
            // once it was obtained.
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * Walks every row of the table and tests each String-typed field value against the dictionary
     * character class, logging each hit with the row's object id and field name. Any exception,
     * including an abort, rolls back the transaction and is rethrown wrapped, so execute records
     * the failure.
     */
    private void illegalCharacterCheck(IllegalCharacterCheckParam param, ITable table) {
        table.getWorkspace().beginTransaction();
        invokeExcuteLog("开始检查：" + table.getName());
        ICursor rowCursor = null;
        try {
            rowCursor = table.searchRow(null);
            IRow row = rowCursor.nextRow();
            boolean hasIc = false;
            List<String> illegalCharacters = ToolHelper.codes(param.getDictionaryKey());
            // An empty dictionary would leave the character class with nothing in it, so the run
            // stops here with a state error before any row is read.
            Assert.state(!illegalCharacters.isEmpty(), "非法字符字典为空");
            String regex = illegalCharacterRegex(illegalCharacters);
            // ReUtil.escape leaves a hyphen as it is, and inside brackets a hyphen forms a range.
            // For example, entries "a", "-" and "z" give "[a-z]", matching every lowercase letter;
            // after this step they give "[a\-z]", matching just those three characters.
            if (regex.contains("-")) {
                regex = StrUtil.replace(regex, "-", "\\-", false);
            }
            while (row != null) {
                // Abort is polled once per row. The exception it raises goes through the catch
                // below and rolls the transaction back.
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                for (IField field : row.getFields()) {
                    if (field.getFieldType() != FieldType.String) {
                        continue;
                    }
                    Object value = row.getValue(field.getName());
                    // String.valueOf turns a null value into the text "null", which is then tested
                    // like any other string.
                    String valueStr = String.valueOf(value);
                    if (illegal(valueStr, regex)) {
                        hasIc = true;
                        hasCheckError = true;
                        // getContainsStr returns the first dictionary entry, in list order, that
                        // occurs in the value. A value holding several illegal characters is
                        // therefore logged with only one of them.
                        String s = StrUtil.getContainsStr(valueStr, illegalCharacters.toArray(new String[0]));
                        invokeExcuteLog("发现非法字符 " + s + ", 要素类 : " + table.getName()
                                + ", oid : " + row.getObjectId().toString()
                                + ", 字段 : " + field.getName(), TaskLogLevelEnum.Warning);
                    }
                }
                row = rowCursor.nextRow();
            }
            if (!hasIc) {
                invokeExcuteLog("图层 : " + table.getName() + " 无非法字符!");
            }
            table.getWorkspace().commitTransaction();
        } catch (Exception e) {
            table.getWorkspace().rollbackTransaction();
            throw new RuntimeException(e);
        } finally {
            if (rowCursor != null) {
                rowCursor.release();
            }
        }
    }

    /**
     * find succeeds on the first match anywhere in the value. The pattern is compiled afresh on
     * every call, that is once per String field per row.
     */
    private boolean illegal(String value, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

    /**
     * Escapes each dictionary entry and joins them into one bracketed character class, so every
     * character of every entry becomes its own alternative. For example, entries "#" and "$" give
     * "[#\$]", which matches either character.
     */
    private String illegalCharacterRegex(List<String> illegalCharacters) {
        return String.format("[%s]"
                , illegalCharacters.stream().map(ReUtil::escape).collect(Collectors.joining()));
    }

    /**
     * Copies every source feature into the target class that getTargetFeatureClass returns, within
     * one transaction on the target workspace, matching fields by name. String values that hit the
     * dictionary class are either stripped or logged; other values pass through. Failures, an
     * abort included, are logged and rolled back, then reported as a false return instead of an
     * exception.
     */
    private boolean illegalCharacterCheck(IFeatureClass srcFeatureClass
            , FeatureClassMeta featureClassMeta, IllegalCharacterCheckParam param, String outputName) {
        IFeatureWorkspace targetWorkspace = featureClassMeta.getWorkspace();
        IFeatureCursor insertCursor = null;
        IFeatureCursor searchCursor = null;
        try {
            IFeatureClass targetFeatureClass = ToolHelper
                    .getTargetFeatureClass(srcFeatureClass, featureClassMeta, outputName);
            targetWorkspace.beginTransaction();
            insertCursor = targetFeatureClass.batchInsertFeature();
            searchCursor = srcFeatureClass.searchFeature(null);
            IFeature feature = searchCursor.nextFeature();
            boolean hasIc = false;
            List<String> illegalCharacters = ToolHelper.codes(param.getDictionaryKey());
            Assert.state(!illegalCharacters.isEmpty(), "非法字符字典为空");
            String regex = illegalCharacterRegex(illegalCharacters);
            if (regex.contains("-")) {
                regex = StrUtil.replace(regex, "-", "\\-", false);
            }
            while (feature != null) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IFeature newFeature = targetFeatureClass.createFeature();
                newFeature.setGeometry(feature.getGeometry());
                for (IField ifield : newFeature.getFields()) {
                    // Target fields with no source field of the same name are skipped and left
                    // unset on the new feature.
                    int srcIndex = feature.getFields().findFieldIndex(ifield.getName());
                    if (srcIndex < 0) {
                        continue;
                    }
                    IField field = feature.getFields().getField(srcIndex);
                    Object value = feature.getValue(srcIndex);
                    // Null values also take this branch, so they are copied as null rather than
                    // converted to text.
                    if (field.getFieldType() != FieldType.String || value == null) {
                        //不是字符串字段属性直接赋值
                        newFeature.setValue(ifield.getName(), value);
                        continue;
                    }
                    String valueStr = String.valueOf(value);
                    if (illegal(valueStr, regex)) {
                        hasIc = true;
                        if (param.isDeleteIllegalCharacter()) {
                            // replaceAll with the character class removes every matching
                            // character. For example, with "[#@]" the value "A#B@" becomes "AB".
                            valueStr = valueStr.replaceAll(regex, "");
                            newFeature.setValue(ifield.getName(), valueStr);
                            invokeExcuteLog("要素类 : " + srcFeatureClass.getName()
                                    + ", oid : " + feature.getObjectId().toString()
                                    + ", 字段 : " + ifield.getName() + " 删除非法字符", TaskLogLevelEnum.Warning);
                        } else {
                            String s = StrUtil.getContainsStr(valueStr, illegalCharacters.toArray(new String[0]));
                            invokeExcuteLog("发现非法字符 [" + s + "], 图层 : " + srcFeatureClass.getName()
                                    + ", oid : " + feature.getObjectId().toString()
                                    + ", 字段 : " + ifield.getName(), TaskLogLevelEnum.Warning);
                        }
                        continue;
                    }
                    // Only string values with no match at all reach this assignment.
                    newFeature.setValue(ifield.getName(), valueStr);
                }
                // The feature is inserted whether or not any field matched, so the target receives
                // one feature per source feature.
                insertCursor.insertFeature(newFeature);
                feature = searchCursor.nextFeature();
            }
            if (!hasIc) {
                invokeExcuteLog("图层 : " + srcFeatureClass.getName() + " 无非法字符!");
            }
            targetWorkspace.commitTransaction();
        } catch (Exception e) {
            invokeExcuteLog("非法字符检查失败", e);
            targetWorkspace.rollbackTransaction();
            return false;
        } finally {
            if (searchCursor != null) {
                searchCursor.release();
            }
            if (insertCursor != null) {
                insertCursor.release();
            }
        }
        return true;
    }
}
