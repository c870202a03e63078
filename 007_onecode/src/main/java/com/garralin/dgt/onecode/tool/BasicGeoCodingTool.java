/*
 * Assigns entity codes to land-parcel features and loads them as nodes into a Neo4j graph. execute
 * reads the class-name configuration and opens the feature class and its fields. It optionally
 * clears earlier codes and graph nodes for the dataset, then walks a feature cursor. Each valid
 * feature is projected if needed and coded from its envelope, and its properties are appended to
 * CSV files that are imported in batches of batchCount. After the loop a code record is saved, and
 * the cursor, workspace, session and driver are released in the finally block. The overloaded
 * invokeExcuteLog methods cap how many per-feature errors reach the task log.
 */
package com.garralin.dgt.onecode.tool;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.dms.datasource.util.GeoDatasetUtil;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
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
import com.garralin.dgt.onecode.entity.CodeRecord;
import com.garralin.dgt.onecode.manager.GraphDatabaseManager;
import com.garralin.dgt.onecode.service.CodeEntityClassService;
import com.garralin.dgt.onecode.service.CodeRecordService;
import com.garralin.webstore.realscene.code.GeoCodingService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.neo4j.driver.Driver;
import org.neo4j.driver.Result;
import org.neo4j.driver.Session;

public class BasicGeoCodingTool extends ToolBase {
    /**
     * Per-feature errors numbered 1 to 100 go to the task log; from 101 on they go only to
     * log.error.
     */
    protected final int maxErrorLogCount = 100;
    /**
     * Rows per CSV file before it is closed and imported; 250000 valid features give entity1,
     * entity2 and entity3 with 100000, 100000 and 50000 rows.
     */
    protected final int batchCount = 100000;
    protected static final DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
    protected GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
    protected GeoCodingService geoCodingService = SpringContextUtil.getBean(GeoCodingService.class);
    protected GraphDatabaseManager graphDatabaseManager = SpringContextUtil.getBean(GraphDatabaseManager.class);
    protected CodeEntityClassService codeEntityClassService = SpringContextUtil.getBean(CodeEntityClassService.class);
    protected CodeRecordService codeRecordService = SpringContextUtil.getBean(CodeRecordService.class);

    /**
     * Does no splitting: the whole input becomes one item, and the callback receives it exactly
     * once with the same input, output and tool parameter.
     */
    @Override
    public void batchDataStriping(
        DataParam batchInputData,
        DataParam batchOutputData,
        IToolParam toolParam,
        Consumer<DataStripingResult> oneDataCallback
    ) {
        DataStripingResult item = new DataStripingResult();
        item.setName(batchInputData.getName());
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    /**
     * Throws on every call; execute reads its settings straight from the IToolParam rather than
     * from an ExecuteParam.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("开始处理数据：" + inputDataParam.getName());
        IFeatureWorkspace workspace = null;
        IFeatureCursor cursor = null;
        Driver graphDriver = null;
        Session session = null;
        int successCount = 0;
        int failCount = 0;
        try {
            // 获取实体分类配置map
            Map<String, String> classNameMap = codeEntityClassService.getClassNames();
            // With an empty map no land-class name can map to an entity class, so the run stops
            // before any workspace is opened.
            if (classNameMap.size() == 0) {
                invokeExcuteLog("未配置实体分类", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            workspace = geoDatabaseService.openGeoWorkspace(inputDataParam.getDsKey());
            // 打开要素类
            IFeatureClass dltbTable = workspace.openFeatureClass(inputDataParam.getName());
            if (dltbTable == null) {
                invokeExcuteLog(inputDataParam.getName() + "数据打开失败", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            // A parameter of any other type throws ClassCastException here, which the outer catch
            // turns into a failed result.
            BasicGeoCodingToolParam geoCodeParam = (BasicGeoCodingToolParam) executeParam;

            // datasetId serves as the graph node label, the prefix of every node id and the
            // business flag passed to the coding service, which links deletion, indexing and
            // import.
            String datasetId = GeoDatasetUtil.getGeoDatasetId(inputDataParam.getDsKey(), dltbTable);
            // 检测参数合法性
            IField dlmcField = dltbTable.getFields().findField(geoCodeParam.getDlmcField());
            if (dlmcField == null) {
                invokeExcuteLog("地类名称字段不存在：" + geoCodeParam.getDlmcField(), TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            // bsm is required because its first six characters become xzqdm for every node.
            if (!dltbTable.getFields().contains("bsm")) {
                invokeExcuteLog("地类标识码字段不存在：" + "bsm", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }

            graphDriver = graphDatabaseManager.getNeo4jDriver(geoCodeParam.getGraphDbKey());
            // This one session serves the existence checks and the overwrite deletion; imports and
            // index creation take the driver instead.
            session = graphDriver.session();

            // 添加索引
            graphDatabaseManager.addGraphIndex(graphDriver, datasetId);

            // A null overwrite counts as false here, even though the parameter class defaults it
            // to true.
            boolean overwrite = Boolean.TRUE.equals(geoCodeParam.getOverwrite());
            if (overwrite) {
                int delCount =
                        this.geoCodingService.deleteByBizFlag("dltb", datasetId);
                invokeExcuteLog("删除实体码" + delCount + "个");
                // 删除此数据集的所有代码 节点
                try {
                    // apoc.periodic.iterate deletes every node carrying the dataset label,
                    // together with its relationships, in batches of 50000; an error is only
                    // logged and coding continues.
                    Result result = session.run(String.format("Call apoc.periodic.iterate(" +
                                "\"MATCH (n:`%s`) return id(n) as id\", " +
                                "\"MATCH (n) WHERE id(n) = id DETACH DELETE n\", " +
                                "{batchSize:50000}) yield batches, total return batches, total", datasetId));
                    log.info(result.next().toString());
                } catch (Exception e) {
                    invokeExcuteLog("删除实体失败", e);
                }
            }

            // 创建临时文件夹
            String guid = UUID.randomUUID().toString();
            // guid names a fresh temporary folder; importEntityNode receives it with the file name
            // so the import can locate each CSV.
            String csvPath = graphDatabaseManager.getTempPath(guid);
            FileUtil.mkdirs(csvPath);
            
            BufferedWriter csvWriter = null;
            int fileIndex = 0;
            int entityCount = 0;
            
            // 节点配置和属性
            LinkedHashMap<String, String> nodePropertys = new LinkedHashMap<>();
            boolean needProject = false;
            ISpatialReferenceSystem spatialReferenceSystem = null;
            // 投影到4490
            if (dltbTable.getSpatialReferenceSystem() != null
                && dltbTable.getSpatialReferenceSystem().getType() != SpatialReferenceSystemType.Geographic) {
                needProject = true;
                spatialReferenceSystem = SpatialReferenceSystemFunc.createSpatialReference(4490);
            }
            // The subfield list limits the query to these columns; dlbm and tbbh are requested
            // only when the table has them.
            List<String> fields = new ArrayList<>();
            fields.add(dltbTable.getOidFieldName());
            fields.add(dltbTable.getShapeFieldName());
            fields.add(geoCodeParam.getDlmcField());
            fields.add("bsm");
            fields.add("tbmj");
            if (dltbTable.getFields().contains("dlbm")) {
                fields.add("dlbm");
            }
            if (dltbTable.getFields().contains("tbbh")) {
                fields.add("tbbh");
            }

            int errorLogCount = 0;
            IQueryFilter filter = new QueryFilter();
            filter.setSubFields(String.join(",", fields));
            cursor = dltbTable.searchFeature(filter);
            IFeature feature = cursor.nextFeature();
            // Every continue below still reaches the finally that advances the cursor, so no
            // feature is read twice.
            while (feature != null) {
                if (isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                try {
                    // For dataset id "ds1" and object id 17, the node id is "ds1-17".
                    String nodeId = datasetId + "-" + String.valueOf(feature.getObjectId());
                    // Without overwrite, a node that already exists counts as a success and is
                    // skipped, so a rerun only codes the missing features.
                    if (!overwrite && graphDatabaseManager.existEntityNode(session, nodeId)) {
                        successCount++;
                        continue;
                    }
                    String dlmc = valueOf(feature, geoCodeParam.getDlmcField());
                    String dlbm = valueOf(feature, "dlbm");
                    String bsm = valueOf(feature, "bsm");
                    String tbmj = valueOf(feature, "tbmj");
                    String tbbh = valueOf(feature, "tbbh");
                    if (StringUtil.isEmpty(dlmc)) {
                        invokeExcuteLog(feature.getObjectId() + "地类名称为空", TaskLogLevelEnum.Error, ++errorLogCount);
                        failCount++;
                        continue;
                    }
                    if (StringUtil.isEmpty(bsm)) {
                        invokeExcuteLog(feature.getObjectId() + "地类标识码为空", TaskLogLevelEnum.Error, ++errorLogCount);
                        failCount++;
                        continue;
                    }
                    // A bsm shorter than six characters makes substring throw; the inner catch
                    // logs it and counts a failure.
                    String xzqdm = bsm.substring(0, 6);
                    String entityClass = classNameMap.get(dlmc);
                    // 未匹配到实体分类
                    if (StringUtil.isEmpty(entityClass)) {
                        invokeExcuteLog(feature.getObjectId() + "-" + dlmc + " 未匹配到实体分类代码", TaskLogLevelEnum.Error, ++errorLogCount);
                        failCount++;
                        continue;
                    }
                    IGeometry geometry = feature.getGeometry();
                    if (geometry == null) {
                        invokeExcuteLog(feature.getObjectId() + "几何为空", TaskLogLevelEnum.Error, ++errorLogCount);
                        failCount++;
                        continue;
                    }
                    if (needProject) {
                        // 提前把图形转换一下
                        geometry = geometry.projectToCopy(dltbTable.getSpatialReferenceSystem(), spatialReferenceSystem);
                    }
                    // The envelope bounds, in the projected system when projection applies, are
                    // passed together with the entity class to geoCodingEntityCode.
                    double xmin = geometry.getEnvelope().getXMin();
                    double ymin = geometry.getEnvelope().getYMin();
                    double xmax = geometry.getEnvelope().getXMax();
                    double ymax = geometry.getEnvelope().getYMax();
                    String entityID = geoCodingService.geoCodingEntityCode(xmin, ymin, xmax, ymax, entityClass, 8, 4, null, "dltb", datasetId);
                    nodePropertys.put("node_id", nodeId);
                    nodePropertys.put("node_class", "自然资源实体");
                    nodePropertys.put("node_name", dlmc);
                    nodePropertys.put("stma", entityID);
                    nodePropertys.put("stfl", entityClass);
                    nodePropertys.put("year", geoCodeParam.getDataYear());
                    nodePropertys.put("xzqdm", xzqdm);
                    nodePropertys.put("ywlx", geoCodeParam.getBizCode());
                    nodePropertys.put("bsm", bsm);
                    nodePropertys.put("dlbm", dlbm);
                    nodePropertys.put("tbmj", tbmj);
                    nodePropertys.put("tbbh", tbbh);
                    nodePropertys.put("code_type", "01");
                    // The writer opens lazily, so a file is created only when a row is about to be
                    // written, and fileIndex numbers the files entity1, entity2 and so on.
                    if (csvWriter == null) {
                        fileIndex++;
                        File csvFile = new File(csvPath, "entity" + fileIndex + ".csv");
                        csvFile.createNewFile();
                        csvWriter =
                                new BufferedWriter(
                                        new OutputStreamWriter(
                                                new FileOutputStream(csvFile), StandardCharsets.UTF_8),
                                        1024);
                    }
                    graphDatabaseManager.appendEntityNode(csvWriter, nodePropertys);
                    entityCount++;
                    // The file is flushed and closed before import so all buffered rows are on
                    // disk; nulling the writer makes the next row open the next file.
                    if (entityCount == batchCount) {
                        csvWriter.flush();
                        csvWriter.close();
                        csvWriter = null;
                        entityCount = 0;
                        // 导入一批
                        graphDatabaseManager.importEntityNode(graphDriver, datasetId, nodePropertys.keySet(), guid, "entity" + fileIndex);
                    }

                    successCount++;
                } catch (Exception e) {
                    invokeExcuteLog(feature.getObjectId() + "处理失败", e, ++errorLogCount);
                    failCount++;
                } finally {
                    // Runs after success, continue or exception alike, so the loop always
                    // advances.
                    feature = cursor.nextFeature();
                }
            }
            // 导入一批
            if (csvWriter != null) {
                csvWriter.flush();
                csvWriter.close();
                csvWriter = null;
                graphDatabaseManager.importEntityNode(graphDriver, datasetId, nodePropertys.keySet(), guid, "entity" + fileIndex);
            }
            // Features skipped because their node already existed also count toward successCount,
            // so a rerun that only skips still saves a record.
            if (successCount > 0) {
                // 添加一条数据集编码记录
                CodeRecord codeRecord = new CodeRecord();
                codeRecord.setDatasetId(datasetId);
                codeRecord.setBizClassCode(geoCodeParam.getBizCode());
                codeRecord.setDataYear(geoCodeParam.getDataYear());
                codeRecordService.saveCodeRecord(codeRecord);
            }
            invokeExcuteLog(String.format("[%s]赋码完成，成功%d条，失败%d条", inputDataParam.getName(), successCount, failCount));
            // A single failed feature marks the whole run as unsuccessful, even though the other
            // rows were imported.
            executeResult.setSuccess(failCount == 0);
        } catch (Exception e) {
            invokeExcuteLog(String.format("[%s]赋码失败", inputDataParam.getName()), e);
            executeResult.setSuccess(false);
        } finally {
            if (cursor != null) {
                cursor.release();
            }
            if (workspace != null) {
                workspace.close();
            }
            if (session != null) {
                session.close();
            }
            if (graphDriver != null) {
                graphDriver.close();
            }
        }

        return executeResult;
    }

    /**
     * errorLogCount is the caller's pre-incremented running count, so the first 100 errors reach
     * the task log and later ones only log.error.
     */
    protected void invokeExcuteLog(String logMsg, TaskLogLevelEnum logLevelEnum, int errorLogCount) {
        if (errorLogCount <= this.maxErrorLogCount) {
            invokeExcuteLog(logMsg, logLevelEnum);
        } else {
            log.error(logMsg);
        }
    }

    /**
     * Same cap as the overload above, but for exceptions; once past the cap the stack trace goes
     * to log.error with the message.
     */
    protected void invokeExcuteLog(String logMsg, Throwable exceptionThrow, int errorLogCount) {
        if (errorLogCount <= this.maxErrorLogCount) {
            invokeExcuteLog(logMsg, exceptionThrow);
        } else {
            log.error(logMsg, exceptionThrow);
        }
    }


    /**
     * Drops the bsm index on the dataset's node label; any error is only logged, so callers
     * continue either way.
     */
    protected void deleteDatasetIndex(Session session, String datasetId) {
        // 删除索引
        try {
            session.run(String.format("drop index on :`%s`(%s)", datasetId, "bsm"));
        } catch (Exception e) {
            log.error(datasetId + "删除索引失败：" + e.getMessage());
        }
    }

    /**
     * Returns null for a null value and otherwise toString, so the callers' isEmpty checks treat
     * null and "" the same way.
     */
    protected String valueOf(IRow row, String fld) {
        Object value = row.getValue(fld);
        return value == null ? null : value.toString();
    }

}
