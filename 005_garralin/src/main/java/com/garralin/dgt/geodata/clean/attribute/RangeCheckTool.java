/*
 * Checks that each chosen field of each chosen layer holds only values from an allowed list, and
 * logs every row that does not. batchDataStriping and buildExecuteParam prepare units and the
 * read/write mode. execute opens the workspace, parses the layers JSON and calls rangeCheck once
 * for each layer it can open. rangeCheck first converts each field's domain text into a list, then
 * scans all rows and compares each value's text against that list. Any violation sets the shared
 * hasCheckError field, which execute reports as its success flag.
 */
package com.garralin.dgt.geodata.clean.attribute;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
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
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.util.Assert;

/**
 * <p>
 * 取值范围检查
 * </p>
 */
public class RangeCheckTool extends ToolBase {

    /**
     * Only ever assigned true, in rangeCheck, and never reset, so it stays true for all later
     * execute calls on the same instance.
     */
    private boolean hasCheckError = false;

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // Throws ClassCastException if the parameter object is not a RangeCheckParam.
        RangeCheckParam param = (RangeCheckParam) toolParam;
        // Directory mode needs both the batch flag and an empty dataset key. Any other input must
        // be a data source or one exactly matching file, or Assert.state throws.
        if (param.isBatch() && StrUtil.isEmpty(batchInputData.getDsKey())) {
            ToolHelper.callbackDir(batchInputData, batchOutputData, oneDataCallback, param, param.getVectorFormats());
        } else {
            Assert.state(StrUtil.isNotEmpty(batchInputData.getDsKey()) || VectorFileUtil.exactlyMatchAny(new File(batchInputData.getFilePath())), "输入数据格式有误");
            ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);
        }
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // Same call and arguments as in execute, so the planned and the actual read/write mode
        // agree.
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
        return ToolHelper.buildExecuteParam(inputData, outputData, toolParam, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            RangeCheckParam param = (RangeCheckParam) toolParam;
            invokeExcuteLog("样例数据：" + param.getSamplePath());
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            IFeatureWorkspace sourceWorkspace = workspaceDTO.getSourceWorkspace();

            param.getLayers();
            // Each layer's value must be a JSON object such as {"roads":{"CODE":"..."}}.
            // getJSONObject reads it per layer, and its entry values are passed as text to
            // ToolHelper.codes.
            JSONObject layersObj = JSONUtil.parseObj(param.getLayers());
            invokeExcuteLog("数量：" + layersObj.size());

            for (String layer : layersObj.keySet()) {
                JSONObject fieldsDict = layersObj.getJSONObject(layer);
                ITable mtable = sourceWorkspace.openTable(layer);
                // A layer that cannot be opened is logged as an error but does not set
                // hasCheckError, so it cannot by itself make the result fail.
                if (mtable != null) {
                    invokeExcuteLog("开始检查：" + layer);
                    rangeCheck(param, mtable, fieldsDict);
                } else {
                    invokeExcuteLog((sourceWorkspace.getConnectionString() + " 无选定图层 : " + layer), TaskLogLevelEnum.Error);
                }
            }
            executeResult.setSuccess(!hasCheckError); // 执行中如果出现过检查错误，那么返回false
            executeResult.setOutDataParam(outputData);
            ToolHelper.copyWhenFlowLast(inputData, outputData);
        } catch (Exception e) {
            // Any exception, including the wrapped abort from rangeCheck, ends the remaining
            // layers and yields a failed result carrying the exception message.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("值域检查失败", e);
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * 值域检查
     */
    private void rangeCheck(RangeCheckParam rangeCheckParam, ITable mtable, JSONObject fieldsDict) {
        // Domain lists are built once per table, before the scan, rather than once per row.
        Map<String, List<String>> fieldsDictValueMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : fieldsDict.entrySet()) {
            fieldsDictValueMap.put(entry.getKey(), ToolHelper.codes(String.valueOf(entry.getValue())));
        }
        ICursor rowCursor = null;
        // Per-table flag used only for the pass message; hasCheckError carries the outcome to
        // execute.
        boolean invalid = false;
        try {
            rowCursor = mtable.searchRow(null);
            IRow row = rowCursor.nextRow();
            while (row != null) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IFields iFields = row.getFields();
                for (String fieldName : fieldsDictValueMap.keySet()) {
                    List<String> dictValues = fieldsDictValueMap.get(fieldName);
                    // The warning for an empty domain list is repeated on every row, and that
                    // field is never checked.
                    if (dictValues.isEmpty()) {
                        invokeExcuteLog("值域 : [" + fieldsDict.get(fieldName) + "] 为空, 略过", TaskLogLevelEnum.Warning);
                        continue;
                    }
                    IField field = iFields.findField(fieldName);
                    // A missing field only warns, on every row, and does not mark the layer
                    // invalid.
                    if (field == null) {
                        invokeExcuteLog("图层 " + mtable.getName() + " 无选定字段 : " + fieldName, TaskLogLevelEnum.Warning);
                    } else if (field.getFieldType() != FieldType.OID && field.getFieldType() != FieldType.Shape && field.getFieldType() != FieldType.Blob) {
                        // Casting to Object picks String.valueOf(Object), which turns a null value
                        // into the text "null". A null therefore fails unless the list contains
                        // "null".
                        String value = String.valueOf((Object) row.getValue(field.getName()));
                        // Comparison is exact text equality. A value read as the Double 1.0 has
                        // the text "1.0" and does not match a listed "1".
                        if (!dictValues.contains(value)) {
                            invalid = true;
                            hasCheckError = true;
                            invokeExcuteLog(("发现非法值域 " + value + ", 记录 : " + mtable.getName() + ", 字段 : " + field.getName() + ", oid : " + row.getObjectId().toString()), TaskLogLevelEnum.Warning);
                        }
                    }
                }
                row = rowCursor.nextRow();
            }
            if (!invalid) {
                invokeExcuteLog("图层 : " + mtable.getName() + " 值域检查通过!");
            }
        } catch (Exception e) {
            // The abort and any read error are rethrown unchecked so that execute's catch ends the
            // run.
            throw new RuntimeException(e);
        } finally {
            if (rowCursor != null) {
                rowCursor.release();
            }
        }
    }

}
