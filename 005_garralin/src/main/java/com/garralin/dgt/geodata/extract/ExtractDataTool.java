/*
 * Splits an extraction scheme into one task per layer, and then copies a single layer from a
 * source workspace into a target workspace under that scheme's field mapping. The batch step fills
 * in identity field mappings where they are missing, prepares the output (a feature dataset in a
 * database, or a file geodatabase in a folder) and hands each task to the callback with a
 * descending priority. The per-task execute step finds the layer again, either by dataset id
 * stored in the input's file path or by source name. It builds maps keyed by source field name for
 * renaming, dictionary lookup and SQL expressions, and opens or creates the target. It then runs
 * the copy through VectorDataTransfer2, which calls back into setValueByFieldCodeMap for each row.
 * The scheme objects are shared, so the batch step must run before execute for default mappings
 * and rewritten output paths to be seen.
 */
package com.garralin.dgt.geodata.extract;

import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.common.dto.TransferResult;
import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.DateTimeUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.dict.DmDictValueDTO;
import com.garralin.adf.dms.config.service.DictionaryService;
import com.garralin.adf.dms.datasource.constant.DatasetTypeEnum;
import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;
import com.garralin.adf.dms.datasource.dto.dataset.DatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.dms.datasource.util.DatasetUtil;
import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.QueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialRelationType;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeDTO;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeFieldDTO;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeLayerDTO;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * 数据抽取
 */
public class ExtractDataTool extends ToolBase {

    /**
     * 批处理行政区，图层，空间参考，字段映射关系
     *
     * @param batchInputData
     * @param batchOutputData
     * @param param
     * @param oneDataCallback
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam param, Consumer<DataStripingResult> oneDataCallback) {
        // The tool parameter must be an ExtractDataParam, or the cast throws ClassCastException.
        // The scheme must be present and hold at least one layer; otherwise the whole batch fails
        // before any task is produced.
        ExtractDataParam extractDataParam = (ExtractDataParam) param;
        ExtractSchemeDTO extractScheme = extractDataParam.getExtractScheme();
        Assert.notNull(extractScheme, "未设置抽取方案！");
        List<ExtractSchemeLayerDTO> layerList = extractScheme.getLayers();
        if (layerList == null || layerList.size() == 0) {
            throw new RuntimeException("无待提取图层！");
        }

        //找不到字段的映射信息 创建一个默认的
        layerList.forEach(layerItem -> {
            // A null or empty mapping list is replaced only when the layer has a dataset id,
            // because the defaults are read from that dataset's fields.
            if ((layerItem.getFieldsMapping() == null || layerItem.getFieldsMapping().size() == 0) && StringUtil.isNotEmpty(layerItem.getDatasetId())) {
                // The default list maps each field of the dataset to the same name. It is written
                // back onto the scheme's layer object, so execute later reads it from the same
                // shared scheme.
                layerItem.setFieldsMapping(createDefaultSchemeField(layerItem.getDatasetId()));
            }
        });


        //1、根据模板方案中图层的名称获取到行政区中的实际图层，
        // TODO 2、读取方案中的字段映射信息，（目标图层存在时，会和实际的字段进行比对）
        //3、循环处理所有的图层
        //输出图层不存在
        if (StringUtil.isNotEmpty(batchOutputData.getName()) && StringUtil.isNotEmpty(batchOutputData.getDsKey())) {
            // Database output is prepared only when both a data source key and a dataset name are
            // given. A missing feature dataset is created with the spatial reference built from
            // code 4490; an existing one is left as it is.
            GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
            IFeatureWorkspace targetWorkspace = null;
            try {
                targetWorkspace = geoDatabaseService.openGeoWorkspace(batchOutputData.getDsKey());
                if (!targetWorkspace.datasetExist(batchOutputData.getName())) {
                    //创建输出数据集
                    ISpatialReferenceSystem spatialReferenceSystem = SpatialReferenceSystemFunc.createSpatialReference(4490);
                    IFeatureDataset featureDataset = targetWorkspace.createFeatureDataset(batchOutputData.getName(), spatialReferenceSystem);
                    Assert.notNull(featureDataset, "要素数据集创建失败！");
                }
            } finally {
                // The workspace is closed in finally, so it is released even when opening the
                // dataset list or creating the dataset throws.
                if (targetWorkspace != null) {
                    targetWorkspace.close();
                }
            }

        }
        // File output is handled by extension. A ".gdb" path is only opened to prove it can be
        // read, and it is closed again right away. An empty extension is treated as a folder. Any
        // other extension passes through unchanged.
        if (StringUtil.isNotEmpty(batchOutputData.getFilePath())) {
            IFeatureWorkspace targetWorkspace = null;
            try {
                String extension = FileUtil.getExtension(batchOutputData.getFilePath());
                if (".gdb".equals(extension)) {
                    targetWorkspace = WorkspaceUtil.openLocalFileGeodatabase(batchOutputData.getFilePath());
                    if (targetWorkspace == null) {
                        throw new RuntimeException("打开目标gdb失败！");
                    }
                } else if ("".equals(extension)) {
                    //输出的填写到文件夹
                    //输出gdb为 输出文件夹\输入gdb名称.gdb
                    String outputName = FileUtil.getFileNameWithoutExtension(batchInputData.getFilePath()) + ".gdb";
                    File outputFile = new File(batchOutputData.getFilePath(), outputName);
                    // A new geodatabase is created only when nothing exists at that path. A failed
                    // creation is only logged and does not stop the batch.
                    if (!outputFile.isDirectory() && !outputFile.exists()) {
                        //目标不存在，先创建
                        targetWorkspace = WorkspaceUtil.createLocalFileGeodatabase(outputFile.getAbsolutePath());
                        if (targetWorkspace == null) {
                            invokeExcuteLog("创建输出数据失败:" + outputFile.getAbsolutePath());
                        }
                    }
                    invokeExcuteLog("输出数据到：" + outputFile.getAbsolutePath());
                    // Rewriting the output file path here means every task, and later execute,
                    // writes into the resolved geodatabase rather than the folder.
                    batchOutputData.setFilePath(outputFile.getAbsolutePath());
                }
            } finally {
                if (targetWorkspace != null) {
                    targetWorkspace.close();
                }
            }
        }

        //依次处理所有的任务
        for (int i = 0; i < layerList.size(); i++) {
            // Each task shares the same batchOutputData and extractDataParam instances, so changes
            // made above are visible to all tasks.
            ExtractSchemeLayerDTO layer = layerList.get(i);
            DataStripingResult taskItem = new DataStripingResult();
            taskItem.setName(layer.getSrcName());
            // For file input, the batch input object gets its name set to the current layer's
            // source name before it is attached to the task; execute later matches the scheme
            // layer by that name.
            if (batchInputData.getFilePath() != null) {
                batchInputData.setName(layer.getSrcName());
                taskItem.setInputData(batchInputData);
            } else {
                // For database input, a new DataParam is built per layer. The dataset id is stored
                // in filePath, and execute reads it back from there to find the same scheme layer
                // by id.
                DatasetNameInfo nameInfo = DatasetUtil.getDatasetNameInfo(layer.getDatasetId());
                DataParam inputData = new DataParam();
                inputData.setDsKey(nameInfo.getDsKey());
                inputData.setName(nameInfo.getShortName());
                inputData.setFilePath(layer.getDatasetId());
                taskItem.setInputData(inputData);
            }
            taskItem.setOutputData(batchOutputData);
            taskItem.setToolExecuteParam(extractDataParam);
            // Priority falls by one per layer in scheme order: the first layer gets 50, the second
            // 49, the third 48.
            taskItem.setPriority(50 - i);
            oneDataCallback.accept(taskItem);
        }
    }

    /**
     * 生成默认的字段映射关系
     */
    private List<ExtractSchemeFieldDTO> createDefaultSchemeField(String datasetId) {
        List<ExtractSchemeFieldDTO> list = new ArrayList<>();
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);

        // Only a feature class detail yields default mappings. Any other dataset type throws, so a
        // table layer with no mappings but with a dataset id fails the batch here.
        DatasetDTO dtsDetail = dataSourceService.getDatasetDetail(datasetId);
        if (dtsDetail instanceof FeatureClassDTO) {
            List<FieldDTO> fields = ((FeatureClassDTO) dtsDetail).getFields();
            for (FieldDTO field : fields) {
                ExtractSchemeFieldDTO schemeFieldDTO = new ExtractSchemeFieldDTO();
                schemeFieldDTO.setSrcFieldName(field.getName());
                schemeFieldDTO.setTargetFieldName(field.getName());
                list.add(schemeFieldDTO);
            }
        } else {
            throw new RuntimeException("数据集的类型有误！");
        }

        return list;
    }

    /**
     * @param inputData
     * @param outputData
     * @param toolParam
     * @return
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        // Bundles the three inputs unchanged; no copying or validation happens.
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * 1、判断输入源类型
     * 2、按字段映射复制数据
     * <p>
     * 本方法是一次只提取一个图层
     *
     * @param inputDataParam
     * @param outputDataParam
     * @param executeParam
     * @return
     */
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        // Processes exactly one layer. Every failure is reported through the returned result
        // rather than thrown, and both opened workspaces are closed at the end.
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspace = null;
        IFeatureWorkspace tempCacheWorkSpace = null;
        // The dictionary service is fetched once, because a dictionary tree may be loaded for each
        // mapped field below.
        DictionaryService dictionaryService = SpringContextUtil.getBean(DictionaryService.class);
        try {
            ExtractDataParam extractDataParam = (ExtractDataParam) executeParam;
            ExtractSchemeLayerDTO schemeLayer = null;
            // FeatureClass is the default type, and it is the only type used for file input. Only
            // database input reads the real type from the dataset id, so only that path can reach
            // the Table branch.
            DatasetTypeEnum datasetTypeEnum = DatasetTypeEnum.FeatureClass;
            VectorReadWriteEnum vectorReadWriteEnum = null;
            // A non-empty data source key marks database-to-database copying (D2D), and the layer
            // is matched by dataset id. Otherwise the copy is file-to-file (F2F) and the layer is
            // matched by source name.
            if (inputDataParam.getDsKey() != null && !inputDataParam.getDsKey().isEmpty()) {
                String srcDatasetId = inputDataParam.getFilePath();
                DatasetNameInfo nameInfo = DatasetUtil.getDatasetNameInfo(srcDatasetId);
                datasetTypeEnum = DatasetTypeEnum.getByValue(nameInfo.getType());
                schemeLayer = ListUtil.find(extractDataParam.getExtractScheme().getLayers(), f -> f.getDatasetId().equals(srcDatasetId));
                vectorReadWriteEnum = VectorReadWriteEnum.D2D;
            } else {
                vectorReadWriteEnum = VectorReadWriteEnum.F2F;
                schemeLayer = ListUtil.find(extractDataParam.getExtractScheme().getLayers(), f -> f.getSrcName().equals(inputDataParam.getName()));
            }
            // Opens both source and target workspaces in the mode chosen above; the pair is closed
            // in finally.
            workspace = ToolHelper.getWorkspace(inputDataParam, outputDataParam, vectorReadWriteEnum);
            IFeatureWorkspace inputWorkspace = workspace.getSourceWorkspace();
            IFeatureWorkspace outputWorkspace = workspace.getTargetWorkspace();
            IGeoDataset geoDataset = inputWorkspace.openGeoDataset(schemeLayer.getSrcName());
            // All four maps are keyed by source field name. fieldMap is a LinkedHashMap, so it
            // keeps source field order, which the positional fallback further down relies on.
            Map<String, String> fieldMap = new LinkedHashMap<>(0);
            Map<String, String> scrFieldMap = new LinkedHashMap<>(0);
            Map<String, DmDictValueDTO> fieldsCodeMath = new HashMap<>(0);//字段映射带字典的（key:源字段名，value:字典树）
            Map<String, String> fieldsSQLMath = new LinkedHashMap<>(0);//字段映射带SQL的（key:源字段名，SQL）
            //字段映射
            IFields srcFields = ((ITable) geoDataset).getFields();
            // Source fields are matched to mappings case-insensitively, and the first matching
            // mapping wins. A mapping with a blank target name leaves the field out of the copy.
            // scrFieldMap maps each kept field to its own name, for building the cache layer.
            for (IField field : srcFields) {
                ExtractSchemeFieldDTO schemeField = ListUtil.find(schemeLayer.getFieldsMapping(), f -> field.getName().equalsIgnoreCase(f.getSrcFieldName()));
                if (schemeField != null && !StringUtil.isEmptyOrWhiteSpace(schemeField.getTargetFieldName())) {
                    fieldMap.put(field.getName(), schemeField.getTargetFieldName());
                    scrFieldMap.put(field.getName(), field.getName());
                    // Mapping type "0" loads a dictionary tree and type "1" stores a SQL
                    // expression. Any other type, or an empty code, still copies the field
                    // unchanged.
                    if (StringUtil.isNotEmpty(schemeField.getMappingCode())) {
                        if ("0".equals(schemeField.getMappingType())) {
                            DmDictValueDTO dmDictionary = null;
                            // A dictionary that fails to load, or that has no children, is skipped
                            // after logging; the field is then copied with its raw value.
                            try {
                                dmDictionary = dictionaryService.getDictionaryTree(schemeField.getMappingCode());
                            } catch (Exception e) {
                                invokeExcuteLog(schemeField.getMappingCode(), e);
                            }

                            if (dmDictionary != null
                                    && dmDictionary.getChildren() != null
                                    && dmDictionary.getChildren().size() > 0) {
                                fieldsCodeMath.put(field.getName(), dmDictionary);
                            }
                        } else if ("1".equals(schemeField.getMappingType())) {
                            fieldsSQLMath.put(field.getName(), schemeField.getMappingCode());
                        }
                    }
                }
            }

            // With no field left to copy, the layer ends as a failure without throwing.
            if (fieldMap.size() == 0) {
                executeResult.setSuccess(false);
                invokeExcuteLog("未找到提取字段");
                return executeResult;
            }


            // Whether the target already exists decides between opening it (and adding missing
            // fields) and creating it from the mapping.
            boolean datasetExist = outputWorkspace.datasetExist(schemeLayer.getTargetName());

            TransferResult transferResult = new TransferResult();
            Boolean isComplexSql = false;
            IFeatureClass srcFc = null;
            switch (datasetTypeEnum) {
                case FeatureClass:
                    srcFc = (IFeatureClass) geoDataset;
                    // Clipping is on only when the flag is explicitly true; null counts as false.
                    Boolean clip = extractDataParam.getClip() != null && extractDataParam.getClip().booleanValue();
                    IQueryFilter filter = getFilter(srcFc, clip, extractDataParam.getRangeFile(), schemeLayer);
                    //复杂SQL中case-when存在跨字段计算的场景，且具体用法存在字段名没带""的情况，很难拆分，
                    //为避免新图层字段差异导致的过滤和转换失败问题，故在存在复杂SQL的场景下新建一个缓存图层，以便拼接SQL
                    if (vectorReadWriteEnum.equals(VectorReadWriteEnum.F2F)) {
                        // The check only looks for the three words anywhere in the text, in any
                        // case. For example, "CASE WHEN \"A\">1 THEN 1 END" counts as complex, and
                        // it is tested only in F2F mode.
                        isComplexSql = fieldsSQLMath.values().stream().anyMatch(v -> v.toLowerCase().contains("case")
                                && v.toLowerCase().contains("when") && v.toLowerCase().contains("end"));
                        if (isComplexSql) {
                            GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
                            // The cache workspace comes from the configured data source key. The
                            // cache layer's name is the target name plus "_" and the current
                            // milliseconds, so repeated runs get distinct names. It is built with
                            // scrFieldMap, so mapped fields keep their source names.
                            String cacheDatasourceKey = EnvironmentConfig.getProperty("project.cacheDatasourceKey");
                            tempCacheWorkSpace = geoDatabaseService.openGeoWorkspace(cacheDatasourceKey);
                            IFeatureClass cacheFeature = createFeatureClass(srcFc, tempCacheWorkSpace,
                                    schemeLayer.getTargetName() + '_' + System.currentTimeMillis(),
                                    null, srcFc.getOidFieldName(), srcFc.getShapeFieldName(), srcFc.getSpatialReferenceSystem(), null, scrFieldMap);
                            if (cacheFeature == null) {
                                executeResult.setSuccess(false);
                                invokeExcuteLog("临时缓存图层创建失败");
                                return executeResult;
                            } else {
                                invokeExcuteLog(String.format("临时缓存图层创建成功【%s】", cacheFeature.getFullName()));
                            }
                            //拷贝图层数据到缓存图层
                            VectorDataTransfer2 vectorDataTransfer = new VectorDataTransfer2();
                            // All rows are copied without a filter. Per-row failures are only
                            // counted and logged, and the run goes on with whatever was cached.
                            TransferResult cacheFratureCopyResult = vectorDataTransfer.copyFeature(srcFc, cacheFeature, null, null, new RefObject<>());
                            invokeExcuteLog(String.format("共%d条记录，图层%s，成功缓存%d条，缓存失败%d条", cacheFratureCopyResult.getTotalCount(),
                                    srcFc.getFullName(), cacheFratureCopyResult.getSuccessCount(), cacheFratureCopyResult.getFailCount()));
                            // From here on, the filter, the field additions and the copy all read
                            // from the cache layer, and the delete at the end removes it.
                            srcFc = cacheFeature;
                            //处理字典SQL到小写
                            for (Map.Entry<String, String> entry : fieldsSQLMath.entrySet()) {
                                String oldValue = entry.getValue();
                                String newValue = oldValue != null ? oldValue.toLowerCase() : null;
                                entry.setValue(newValue);
                            }
                            //处理过滤条件SQL到小写
                            if (filter != null) {
                                String whereClause = filter.getWhereClause();
                                if (StringUtils.isNotBlank(whereClause)) {
                                    // Only text inside double quotes is lower-cased. For example,
                                    // "\"DLBM\" = 'A01'" becomes "\"dlbm\" = 'A01'", and the rest
                                    // of the clause stays as it was.
                                    Pattern pattern = Pattern.compile("\"([^\"]+)\"");
                                    Matcher matcher = pattern.matcher(whereClause);
                                    StringBuffer sb = new StringBuffer();
                                    while (matcher.find()) {
                                        String quotedContent = matcher.group(1);
                                        matcher.appendReplacement(sb, "\"" + quotedContent.toLowerCase() + "\"");
                                    }
                                    matcher.appendTail(sb);
                                    filter.setWhereClause(sb.toString());
                                }
                            }
                        }
                    }
                    String msg;
                    IFeatureClass targetFc;
                    if (datasetExist) {
                        // For an existing target, every mapped target name missing from it is
                        // added. The new field copies type, length, scale, nullability and default
                        // from the source field; a null length or scale becomes 0. A failed add
                        // throws, and the outer catch turns that into a failed layer.
                        targetFc = outputWorkspace.openFeatureClass(schemeLayer.getTargetName());
                        msg = "打开";

                        //当目标数据集存在时 补充目标图层中缺少的字段
                        IFeatureClass finalSrcFc = srcFc;
                        fieldMap.forEach(
                                (key, value) -> {
                                    // Fields are re-read on each entry, so a field added for one
                                    // entry is seen when checking the next.
                                    IFields trgBufferFields = targetFc.getFields();
                                    int targetFieldIndex = trgBufferFields.findFieldIndex(value);
                                    if (targetFieldIndex == -1) {
                                        invokeExcuteLog(String.format("查询到目标图层【%s】不存在字段【%s】，准备新增...",
                                                targetFc.getFullName(), value));
                                        //给个字段属性 如果不给 字段设置到数据库会出现 非空的类型问题
                                        IField srcField = finalSrcFc.getFields().findField(key);
                                        IField field1 = new Field(value,
                                                srcField.getAliasName(),
                                                srcField.getFieldType(),
                                                srcField.getLength() == null ? 0 : srcField.getLength().intValue(), srcField.getScale() == null ? 0 : srcField.getScale().intValue(), srcField.getNullable(), srcField.getDefaultValue());
                                        boolean addField = targetFc.addField(field1);
                                        if (!addField) {
                                            throw new RuntimeException("图层字段新增失败！");
                                        } else {
                                            invokeExcuteLog("图层字段新增成功！");
                                        }
                                    }
                                });
                    } else {
                        // A new target is created inside the feature dataset named by the output's
                        // name. When that name is null or empty, it goes at the workspace root.
                        targetFc = createFeatureClass(srcFc, outputWorkspace, schemeLayer.getTargetName(), null, srcFc.getOidFieldName(), srcFc.getShapeFieldName(), srcFc.getSpatialReferenceSystem(), outputDataParam.getName(), fieldMap);
                        msg = "创建";
                    }
                    if (targetFc == null) {
                        executeResult.setSuccess(false);
                        invokeExcuteLog(String.format("目标图层%s失败", msg));
                        return executeResult;
                    }
                    // Positional fallback applies only when the mapping size equals the target's
                    // total field count. Any target name not found is replaced by the target field
                    // at the same position. For example, with three entries and target fields
                    // [F1,F2,F3], a second entry pointing to a missing "Q" becomes "F2". fieldMap
                    // is changed in place.
                    if (fieldMap.size() == targetFc.getFields().getFieldCount()) {
                        Iterator iterator = fieldMap.entrySet().iterator();
                        Integer index = 0;
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            if (targetFc.getFields().findField((String) entry.getValue()) == null) {
                                entry.setValue(targetFc.getFields().getField(index).getName());
                            }
                            index++;
                        }
                    }
                    // The same fieldMap and maps go to the transfer and to the per-row value
                    // callback.
                    transferResult = extractFeatureClass(srcFc, targetFc, fieldsCodeMath, fieldsSQLMath, fieldMap, filter, clip);
                    break;
                case Table:
                    // Tables get no spatial filter, no clipping and no cache. The layer condition
                    // is used as the where clause, even when it is null.
                    ITable srcTable = (ITable) geoDataset;

                    String msgTable;
                    ITable targetTable;
                    if (datasetExist) {
                        targetTable = outputWorkspace.openTable(schemeLayer.getTargetName());
                        msgTable = "打开";
                    } else {
                        targetTable = createTable(srcTable, outputWorkspace, schemeLayer.getTargetName(), fieldMap);
                        msgTable = "创建";
                    }
                    if (targetTable == null) {
                        executeResult.setSuccess(false);
                        invokeExcuteLog(String.format("目标表%s失败", msgTable));
                        return executeResult;
                    }
                    IQueryFilter tableFilter = new QueryFilter();
                    tableFilter.setWhereClause(schemeLayer.getCondition());
                    transferResult = extractTable(srcTable, targetTable, fieldsCodeMath, fieldsSQLMath, fieldMap, tableFilter);
                    break;
                default:
                    break;
            }
            // Success needs both zero failures and a success count equal to the total, so a
            // mismatch in counts also fails the layer.
            executeResult.setSuccess(transferResult.getFailCount() == 0
                    && transferResult.getTotalCount() == transferResult.getSuccessCount());
            executeResult.setOutDataParam(outputDataParam);
            // isComplexSql is true only after the swap above, so srcFc here is the cache layer and
            // never the real source.
            if (isComplexSql) {
                srcFc.delete();
                invokeExcuteLog(String.format("删除临时缓存图层【%s】", srcFc.getFullName()));
            }
        } catch (Exception e) {
            //记录错误日志
            log.error("任务执行失败！", e);
            // Exceptions become a failed result that carries the message, so one layer's failure
            // does not propagate to the caller.
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(e.getMessage());
        } finally {
            // Both the source/target pair and the cache workspace are closed on every exit path,
            // including the early returns.
            if (workspace != null) {
                workspace.close();
            }
            if (tempCacheWorkSpace != null) {
                tempCacheWorkSpace.close();
            }
        }
        return executeResult;
    }

    /**
     * Returns a spatial filter when a range file is given, an attribute-only filter when just a
     * condition is set, and null when neither is present.
     */
    protected IQueryFilter getFilter(IFeatureClass srcFc, Boolean clip, String rangeFile, ExtractSchemeLayerDTO schemeLayer) {
        if (StringUtil.isNotEmpty(rangeFile)) {
            //1、读取区域图形
            IGeometry queryGeo = WorkspaceUtil.readLocalFileGeometry(rangeFile);
            if (queryGeo == null) {
                throw new RuntimeException("几何图形错误");
            } else {
                //单位为4490/度。需转为当前范围的坐标系
                ISpatialReferenceSystem srcSpf = SpatialReferenceSystemFunc.createSpatialReference(4490);
                if (srcSpf != null) {
                    queryGeo = queryGeo.projectToCopy(srcSpf, srcFc.getSpatialReferenceSystem());
                    if (queryGeo == null) {
                        throw new RuntimeException("几何图形投影失败");
                    }
                }
                //2、构建查询条件
                SpatialQueryFilter filter = new SpatialQueryFilter();
                // A null condition becomes an empty where clause, so the spatial part alone
                // selects rows.
                filter.setWhereClause(schemeLayer.getCondition() == null ? "" : schemeLayer.getCondition());
                filter.setGeometry(queryGeo);
                filter.setSpatialRel(SpatialRelationType.Intersects);
                filter.setGeometryField(srcFc.getShapeFieldName());
                // With clipping on, extra relations come from getSpatialRelationships with
                // Overlaps, on top of the base Intersects.
                if (Boolean.TRUE.equals(clip)) {
                    filter.setSpatialRels(getSpatialRelationships(SpatialRelationType.Overlaps, queryGeo, srcFc.getFeatureType()));
                }
                return filter;
            }
        } else if (StringUtil.isNotEmpty(schemeLayer.getCondition())) {
            IQueryFilter filter = new QueryFilter();
            filter.setWhereClause(schemeLayer.getCondition());
            return filter;
        }
        return null;
    }

    /**
     * 按字段映射创建目标要素类
     *
     * @param srcFeatClass     原数据源要素类
     * @param tarWorkspace     目标工作空间
     * @param tarFCName        目标图层名称
     * @param pExFields        目标字段辅助信息(可以为空)
     * @param oidFieldName     目标字段oid名称
     * @param shapeFieldName   目标形状字段名称
     * @param tarSR            目标SR
     * @param parentDatasetName 要素数据集名称
     * @param fieldMap         字段映射关系(key:源字段名，value:目标字段名)
     * @return 新图层
     */
    private IFeatureClass createFeatureClass(IFeatureClass srcFeatClass, IFeatureWorkspace tarWorkspace, String tarFCName, IFields pExFields, String oidFieldName,
                                             String shapeFieldName, ISpatialReferenceSystem tarSR, String parentDatasetName, Map<String, String> fieldMap) {

        // A blank name returns null, which every caller treats as a failed creation.
        if (tarFCName.trim().length() == 0)
            return null;
        //拷贝源数据的字段
        IFields newFields = new Fields();
        // Shape and OID fields are always kept: they are renamed through the map when listed, or
        // else given the passed names. The shape also gets the target reference and plain XY
        // coordinates. Other fields are kept only when the map lists them, and the first field
        // with a given target name wins: with NAME->MC and NAME_1->MC, only NAME is kept.
        for (int i = 0; i < srcFeatClass.getFields().getFieldCount(); i++) {
            IField tempField = srcFeatClass.getFields().getField(i).clone();
            if (tempField.getFieldType() == FieldType.Shape) {
                //修改名字
                if (fieldMap != null && fieldMap.containsKey(tempField.getName())) {
                    tempField.setName(fieldMap.get(tempField.getName()));
                } else {
                    tempField.setName(shapeFieldName);
                }
                ((GeometryField) tempField).setSpatialReferenceSystem(tarSR);
                ((GeometryField) tempField).setCoordinateType(CoordinateType.XY);
                newFields.addField(tempField);
            } else if (tempField.getFieldType() == FieldType.OID) {
                //修改名字
                if (fieldMap != null && fieldMap.containsKey(tempField.getName())) {
                    tempField.setName(fieldMap.get(tempField.getName()));
                } else {
                    tempField.setName(oidFieldName);
                }
                newFields.addField(tempField);
            } else {
                if (fieldMap != null) {
                    if (!fieldMap.containsKey(tempField.getName())) {
                        continue;
                    } else {
                        tempField.setName(fieldMap.get(tempField.getName()));
                    }
                }
                if (newFields.findFieldIndex(tempField.getName()) < 0)
                    newFields.addField(tempField);
            }
        }
        //扩展信息
        if (pExFields != null) {
            for (int i = 0; i < pExFields.getFieldCount(); i++) {
                if (pExFields.getField(i).getFieldType() != FieldType.OID && newFields.findFieldIndex(pExFields.getField(i).getName()) < 0)
                    newFields.addField(pExFields.getField(i));
            }
        }

        IFeatureClass iFeatClass = null;
        // A named parent dataset that cannot be opened leaves the result null; no fallback to the
        // workspace root happens.
        if (parentDatasetName != null && parentDatasetName.length() > 0) {
            IFeatureDataset parentDataset = tarWorkspace.openFeatureDataset(parentDatasetName);
            if (parentDataset != null)
                iFeatClass = parentDataset.createFeatureClass(tarFCName, newFields, srcFeatClass.getFeatureType(), shapeFieldName, srcFeatClass.getSubTypeFieldName());
        } else {
            iFeatClass = tarWorkspace.createFeatureClass(tarFCName, newFields, srcFeatClass.getFeatureType(), shapeFieldName, srcFeatClass.getSubTypeFieldName());
        }
        if (iFeatClass != null) {
            // A spatial index is built only for a class that was actually created.
            iFeatClass.createSpatialIndex();
        }
        return iFeatClass;
    }

    /**
     * Same filtering and renaming as for feature classes, but with no special case: with a map
     * given, even an OID field is kept only if the map lists it.
     */
    private ITable createTable(ITable srcTable, IFeatureWorkspace tarWorkspace, String tarTableName, Map<String, String> fieldMap) {
        if (tarTableName.trim().length() == 0)
            return null;

        IFields newFields = new Fields();
        for (int i = 0; i < srcTable.getFields().getFieldCount(); i++) {
            IField tempField = srcTable.getFields().getField(i).clone();
            if (fieldMap != null) {
                if (!fieldMap.containsKey(tempField.getName())) {
                    continue;
                } else {
                    tempField.setName(fieldMap.get(tempField.getName()));
                }
            }
            if (newFields.findFieldIndex(tempField.getName()) < 0)
                newFields.addField(tempField);
        }
        return tarWorkspace.createTable(tarTableName, newFields);
    }
    /**
     *
     * @param sourceFeatureClass 源图层
     * @param targetFeatureClass 目标图层
     * @param fieldsCoedMath 编码映射(key:源字段名，value:字典树)
     * @param fieldsSQLMath 数值映射(key:源字段名，value:SQL语句)
     * @param fieldMap 字段映射关系(key:源字段名，value:目标字段名)
     * @param filter      过滤条件
     * @param clip
     * @return
     */
    public TransferResult extractFeatureClass(IFeatureClass sourceFeatureClass, IFeatureClass targetFeatureClass,
                                              Map<String, DmDictValueDTO> fieldsCoedMath, Map<String, String> fieldsSQLMath, Map<String, String> fieldMap,
                                              IQueryFilter filter, Boolean clip) {

        // Configures the transfer with the field map, clip flag, error and cancel callbacks, and
        // the per-row value callback. It copies with the extra SQL select items, then refreshes
        // the target's extent.
        Date startTime = new Date();
        VectorDataTransfer2 vectorDataTransfer = new VectorDataTransfer2();
        vectorDataTransfer.setFieldMap(fieldMap);
        vectorDataTransfer.setClip(clip);
        RefObject<String> errorMsg = new RefObject<>();
        vectorDataTransfer.setErrorCallback(msg -> {

            log.error(msg);
            invokeExcuteLog(msg);
            // Each error overwrites the previous one, so only the latest message is kept.
            errorMsg.set(msg);
        });
        vectorDataTransfer.setCancelCallback(this::isAborted);
        // The per-row callback is installed only when there are dictionary or SQL mappings;
        // otherwise values are copied straight through the field map.
        if (fieldsCoedMath.size() > 0 || fieldsSQLMath.size() > 0) {
            vectorDataTransfer.setPropertyValueSettingCallback((srcRow, tarRow) -> {
                setValueByFieldCodeMap(fieldsCoedMath, fieldsSQLMath, fieldMap, srcRow, tarRow);
            });
        }
        String otherQuery = getOtherQuery(fieldsSQLMath);
        RefObject<IEnvelope> extent = new RefObject<>();
        TransferResult result = vectorDataTransfer.copyFeature(sourceFeatureClass, targetFeatureClass, filter, otherQuery,
                 extent);
        // The collected message is used only when the transfer's own result carries no error text.
        if (StringUtil.isNotEmpty(errorMsg.get()) && StringUtil.isEmptyOrWhiteSpace(result.getErrorMessage())) {
            result.setErrorMessage(errorMsg.get());
        }
        // The extent is recomputed after the copy so it covers the rows just written.
        targetFeatureClass.updateExtent();

        Date endTime = new Date();
        String text = DateTimeUtil.getTimeIntervalStr(startTime, endTime);
        invokeExcuteLog(String.format("%s入库[%s]%s：共%s个，成功%s个，失败%s个。总耗时:%s", sourceFeatureClass.getName(),
                targetFeatureClass.getName(), result.isSuccess() ? "成功" : "失败", result.getTotalCount(),
                result.getSuccessCount(), result.getFailCount(), text));

        return result;
    }

    /**
     * Each SQL expression becomes an extra select item, aliased "__" plus the source field name,
     * and each item starts with a comma. For example, {DLBM: "upper(dlbm)"} gives ",upper(dlbm) as
     * \"__DLBM\"", and an empty map gives "".
     */
    private String getOtherQuery(Map<String, String> fieldsSQLMath) {
        String otherQuery = "";
        if (fieldsSQLMath.size() > 0) {
            for (String key : fieldsSQLMath.keySet()) {
                otherQuery = otherQuery + "," + fieldsSQLMath.get(key)
                        + " as \"__" + key+"\"" ;

            }
        }
        return otherQuery;
    }

    /**
     * Table counterpart of extractFeatureClass: same callbacks and SQL items, but no clipping, no
     * extent and no extent refresh.
     */
    public TransferResult extractTable(ITable sourceTable, ITable targetTable, Map<String, DmDictValueDTO> fieldsCoedMath, Map<String, String> fieldsSQLMath,
                                       Map<String, String> fieldMap, IQueryFilter tableFilter) {
        Date startTime = new Date();
        VectorDataTransfer2 vectorDataTransfer = new VectorDataTransfer2();
        vectorDataTransfer.setFieldMap(fieldMap);
        RefObject<String> errorMsg = new RefObject<>();
        vectorDataTransfer.setErrorCallback(msg -> {
            log.error(msg);
            invokeExcuteLog(msg);
            errorMsg.set(msg);
        });

        vectorDataTransfer.setCancelCallback(this::isAborted);
        if (fieldsCoedMath.size() > 0 || fieldsSQLMath.size() > 0) {
            vectorDataTransfer.setPropertyValueSettingCallback((srcRow, tarRow) -> {
                setValueByFieldCodeMap(fieldsCoedMath, fieldsSQLMath, fieldMap, srcRow, tarRow);
            });
        }

        String otherQuery = getOtherQuery(fieldsSQLMath);
        TransferResult result = vectorDataTransfer.copyTable(sourceTable, targetTable, tableFilter,otherQuery);


        if (StringUtil.isNotEmpty(errorMsg.get()) && StringUtil.isEmptyOrWhiteSpace(result.getErrorMessage())) {
            result.setErrorMessage(errorMsg.get());
        }
        Date endTime = new Date();
        String text = DateTimeUtil.getTimeIntervalStr(startTime, endTime);
        invokeExcuteLog(String.format("%s入库[%s]%s：共%s个，成功%s个，失败%s个。总耗时:%s", sourceTable.getName(),
                targetTable.getName(), result.isSuccess() ? "成功" : "失败", result.getTotalCount(),
                result.getSuccessCount(), result.getFailCount(), text));
        return result;
    }

    /**
     * Runs after the transfer has set a target row's values. SQL results are read first from their
     * "__" alias columns. Then dictionary codes are swapped for names. Every SQL key is also in
     * fieldMap, because both were filled from the same kept fields.
     */
    public void setValueByFieldCodeMap(Map<String, DmDictValueDTO> fieldsCodeMath, Map<String, String> fieldsSQLMath, Map<String, String> fieldMap, IRow srcRow, IRow tarRow) {
        for (String srcFieldName : fieldsSQLMath.keySet()) {
            String targetFieldName = fieldMap.get(srcFieldName);
            // A target without the mapped field is skipped silently.
            int tarIndex = tarRow.getFields().findFieldIndex(targetFieldName);
            if (tarIndex > -1) {
                tarRow.setValue(tarIndex, srcRow.getValue("__"+srcFieldName));
            }
        }

        for (String srcFieldName : fieldsCodeMath.keySet()) {
            if (!fieldMap.containsKey(srcFieldName)) {
                continue;
            }
            String targetFieldName = fieldMap.get(srcFieldName);
            // Both the source and the target field must exist for the dictionary replacement to
            // run.
            int srcIndex = srcRow.getFields().findFieldIndex(srcFieldName);
            int tarIndex = tarRow.getFields().findFieldIndex(targetFieldName);
            if (srcIndex > -1 && tarIndex > -1) {
                Object srcValue = srcRow.getValue(srcIndex);
                if (srcValue == null) {
                    continue;
                }
                // The source value is compared by its string form against each child's code. For
                // example, an Integer 12 matches a child with code "12", and the target gets that
                // child's name. A null value or an unmatched code leaves the value written by the
                // transfer.
                DmDictValueDTO mapping = ListUtil.find(fieldsCodeMath.get(srcFieldName).getChildren(), f -> f.getCode().equals(srcValue.toString()));
                if (mapping == null) {
                    continue;
                }
                tarRow.setValue(tarIndex, mapping.getName());
            }
        }
    }

    /**
     * 根据queryGeometry的几何结构不同，配置不同的几何查询条件
     *
     * @param querySpatialRel  几何条件（相交、相离等）
     * @param queryGeometry    待查询的几何
     * @param targetFeatureType 目标图层类型（逻辑操作与几何计算的原因，查询条件仅支持SpatialRelationType）
     * @return 基于querySpatialRelationType和queryGeometry扩展后的几何条件
     */
    public SpatialRelationType[] getSpatialRelationships(SpatialRelationType querySpatialRel, IGeometry queryGeometry, FeatureType targetFeatureType) {
        //待查询的条件为null
        if (queryGeometry == null) {
            // No query geometry yields no relation list.
            return null;
        }

        //剪切（Clip）状态 使用相交及后续几何条件覆盖剪切
        if (querySpatialRel == SpatialRelationType.Overlaps) {
            //图层和待查询均为面，采用相交覆盖几何条件
            if (targetFeatureType == FeatureType.Polygon && FeatureType.getByGeometryType(queryGeometry.getType()) == FeatureType.Polygon) {
                // Polygon layer and polygon query: overlapping, containing, contained and equal
                // shapes are all accepted. Any other type mix under Overlaps falls back to a
                // single Intersects, and every other relation is returned alone.
                return new SpatialRelationType[]{SpatialRelationType.Overlaps, SpatialRelationType.Contains, SpatialRelationType.Within, SpatialRelationType.Equals};
            } else {
                return new SpatialRelationType[]{SpatialRelationType.Intersects};
            }
        }
        return new SpatialRelationType[]{querySpatialRel};
    }
}
