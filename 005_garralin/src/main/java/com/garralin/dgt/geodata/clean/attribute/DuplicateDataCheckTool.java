/*
 * Finds, for each chosen layer and field, any value shared by more than one row, and logs it as a
 * warning with the object ids involved. batchDataStriping splits the input into single units.
 * buildExecuteParam and execute derive the read/write mode with the same call. execute opens the
 * workspace, parses the layers JSON and calls duplicateDataCheck once for each layer it can open.
 * duplicateDataCheck builds a field → value → object-id index in one pass over the rows, then
 * reports every value that has two or more ids. The result of every layer funnels into the shared
 * hasCheckError field, which execute turns into its success flag.
 */
package com.garralin.dgt.geodata.clean.attribute;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

/**
 * <p>
 * 重复数据检查
 * </p>
 */
public class DuplicateDataCheckTool extends ToolBase {

    /**
     * Only ever assigned true, in duplicateDataCheck, and never reset. Once any run on this
     * instance finds a duplicate, every later execute on the same instance also reports failure.
     */
    private boolean hasCheckError = false;

    /**
     * Directory mode needs both the batch flag and an empty dataset key. Any other input must be
     * a data source or one file whose format matches exactly, or Assert.state throws IllegalStateException.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // The cast throws ClassCastException if the framework hands over any other IToolParam
        // type.
        DuplicateDataCheckParam param = (DuplicateDataCheckParam) toolParam;
        if (param.isBatch() && StrUtil.isEmpty(batchInputData.getDsKey())) {
            ToolHelper.callbackDir(batchInputData, batchOutputData, oneDataCallback, param, param.getVectorFormats());
        } else {
            Assert.state(StrUtil.isNotEmpty(batchInputData.getDsKey()) || VectorFileUtil.exactlyMatchAny(new File(batchInputData.getFilePath())), "输入数据格式有误");
            ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);
        }
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // Uses the same call and the same true argument as execute, so the planned mode matches
        // the mode execute later opens the workspace with.
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
        return ToolHelper.buildExecuteParam(inputData, outputData, toolParam, vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        // Declared outside try so finally can close it; it stays null if getWorkspace throws,
        // which the null check in finally covers.
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            IFeatureWorkspace sourceWorkspace = workspaceDTO.getSourceWorkspace();
            DuplicateDataCheckParam param = (DuplicateDataCheckParam) toolParam;
            invokeExcuteLog("样例数据：" + param.getSamplePath());

            param.getLayers();
            // Expects text such as {"roads":["NAME","CODE"]}. Malformed JSON makes parseObj throw,
            // and the catch below turns that into a failed result.
            JSONObject layersObj = JSONUtil.parseObj(param.getLayers());
            invokeExcuteLog("数量：" + layersObj.size());

            // A layer that cannot be opened is logged and skipped without setting hasCheckError,
            // so the result can still be success when no requested layer exists.
            for (String layer : layersObj.keySet()) {
                JSONArray fieldsArray = layersObj.getJSONArray(layer);
                ITable mtable = sourceWorkspace.openTable(layer);
                if (mtable == null) {
                    invokeExcuteLog((sourceWorkspace.getConnectionString() + " 无选定图层 : " + layer), TaskLogLevelEnum.Error);
                    continue;
                }
                invokeExcuteLog(("开始检查：" + layer));
                // Array entries are turned into strings and collected into a set, so a field
                // listed twice is checked only once.
                Set<String> fields = fieldsArray.stream().map(String::valueOf).collect(Collectors.toSet());
                duplicateDataCheck(param, mtable, fields);
            }
            executeResult.setSuccess(!hasCheckError); // 执行中如果出现过检查错误，那么返回false
            executeResult.setOutDataParam(outputData);
            ToolHelper.copyWhenFlowLast(inputData, outputData);
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("重复数据检查失败", e);
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * 重复数据检查
     */
    private void duplicateDataCheck(DuplicateDataCheckParam rangeCheckParam, ITable table, Set<String> fields) {
        // Kept outside try so the finally block can release the cursor even when reading or the
        // abort check throws.
        ICursor rowCursor = null;
        try {
            rowCursor = table.searchRow(null);
            IRow row = rowCursor.nextRow();
            // The index runs field → value text → sorted object ids. For example, rows 3 and 7
            // that both hold NAME "A" give {NAME:{A:[3,7]}}. The ids sort as strings, so "10"
            // comes before "9".
            Map<String, Map<String, Set<String>>> fieldMap = new HashMap<>();
            while (row != null) {
                // Abort is checked once per row, so a cancel takes effect before the next row is
                // read.
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IFields iFields = row.getFields();
                for (String fieldName : fields) {
                    IField field = iFields.findField(fieldName);
                    // The lookup repeats on every row, so a missing field is logged once per row.
                    // It does not set hasCheckError.
                    if (field == null) {
                        invokeExcuteLog("图层 " + table.getName() + " 无选定字段 : " + fieldName, TaskLogLevelEnum.Error);
                        continue;
                    } else {
                        Object value = row.getValue(field.getName());
                        // Null values are never indexed, so any number of rows with a null in the
                        // field never counts as a duplicate.
                        if (value == null) {
                            continue;
                        }
                        String objectId = row.getObjectId().toString();
                        Map<String, Set<String>> valueIdMap = fieldMap.getOrDefault(fieldName, new HashMap<>());
                        // Values are grouped by their String.valueOf text rather than by equals on
                        // the raw object.
                        Set<String> ids = valueIdMap.getOrDefault(String.valueOf(value), new TreeSet<>());
                        ids.add(objectId);
                        // Both maps must be written back, because getOrDefault returns a new map
                        // or set that is not yet stored on the first sighting.
                        valueIdMap.put(String.valueOf(value), ids);
                        fieldMap.put(fieldName, valueIdMap);
                    }
                }
                row = rowCursor.nextRow();
            }
            // Tracks duplicates only within this table, to decide the pass message. hasCheckError
            // carries the result across tables.
            boolean hasDup = false;
            for (Map.Entry<String, Map<String, Set<String>>> entry : fieldMap.entrySet()) {
                String f = entry.getKey();
                Map<String, Set<String>> dataMap = entry.getValue();
                for (Map.Entry<String, Set<String>> e : dataMap.entrySet()) {
                    String value = e.getKey();
                    Set<String> ids = e.getValue();
                    if (ids.size() > 1) {
                        invokeExcuteLog("要素类 " + table.getName() + " 字段 " + f + " 发现重复数据, 值为 : " + value + ", 共 " + ids.size() + "条", TaskLogLevelEnum.Warning);
                        invokeExcuteLog("oid 如下 : ", TaskLogLevelEnum.Warning);
                        hasCheckError = true;
                        // Ids are logged ten per line. With 23 ids, i=0 logs [0,10), i=1 logs
                        // [10,20), and i=2 takes the last branch because 30 ≥ 23 and logs [20,23);
                        // the loop stops at i=3 since 30 is not < 23.
                        int step = 10;
                        List<String> idList = new ArrayList<>(ids);
                        for (int i = 0; i * step < idList.size(); i++) {
                            if ((i + 1) * step >= idList.size()) {
                                invokeExcuteLog((idList.subList(i * step, idList.size()).toString()), TaskLogLevelEnum.Warning);
                            } else {
                                invokeExcuteLog((idList.subList(i * step, (i + 1) * step).toString()), TaskLogLevelEnum.Warning);
                            }
                        }
                        hasDup = true;
                    }
                }
            }
            if (!hasDup) {
                invokeExcuteLog("图层 : " + table.getName() + " 重复检查通过!");
            }
        } catch (Exception e) {
            // Every failure, including the abort, is rethrown unchecked so that execute's catch
            // ends the whole run.
            throw new RuntimeException(e);
        } finally {
            if (rowCursor != null) {
                rowCursor.release();
            }
        }
    }


}
