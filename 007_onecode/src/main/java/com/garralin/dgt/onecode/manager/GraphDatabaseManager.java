/*
 * Loads entity nodes and relationships into a Neo4j graph in two stages: callers first write rows
 * to a CSV through appendEntityNode or appendEntityRelation, then call importEntityNode or
 * importEntityRelation, which has the database fetch the file over HTTP from baseUrl and run a
 * LOAD CSV merge. Drivers are built from the data source registered under a key, and addGraphIndex
 * sets up the uniqueness constraint and indexes the merges match on. CSV columns carry no header,
 * so their order must match the iteration order of the propertyFields set passed at import time.
 */
package com.garralin.dgt.onecode.manager;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.manager.DataSourceManager;
import com.garralin.dgt.onecode.constants.CodingConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.annotation.Resource;

import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.Driver;
import org.neo4j.driver.GraphDatabase;
import org.neo4j.driver.Result;
import org.neo4j.driver.Session;
import org.neo4j.driver.Values;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class GraphDatabaseManager {
    private static final Logger log = LoggerFactory.getLogger(GraphDatabaseManager.class);

    /**
     * Base address the graph database uses to download the generated CSV files; it is null when
     * the property is not set.
     */
    @Value("${neo4j.baseUrl:#{null}}")
    private String baseUrl;

    @Resource
    private DataSourceManager dataSourceManager;

    public Driver getNeo4jDriver(String dbKey) {
        // Each call builds a new Driver from the stored URL and credentials, so the caller owns it
        // and is responsible for closing it.
        DataSourceDTO dataSourceDTO = dataSourceManager.getDataSourceDetail(dbKey);
        return GraphDatabase.driver(dataSourceDTO.getUrl(), AuthTokens.basic(dataSourceDTO.getUserName(), dataSourceDTO.getPassword()));
    }

    public void addGraphIndex(Driver driver, String datasetId) {
        // Locking on the class object serialises schema commands across all instances and threads.
        synchronized (this.getClass()) {
            try (Session session = driver.session()) {
                //创建节点约束及索引
                //自然资源实体id唯一约束
                session.run(String.format("CREATE CONSTRAINT IF NOT EXISTS ON (n:`%s`) ASSERT n." + CodingConstants.N_node_id + " IS UNIQUE", CodingConstants.TAG_ENTITY));
                //自然资源实体实体码索引
                session.run(String.format("CREATE INDEX IF NOT EXISTS FOR (n:`%s`) ON (n." + CodingConstants.N_EntityID + ")", CodingConstants.TAG_ENTITY));
                //自然资源实体分类索引
                session.run(String.format("CREATE INDEX IF NOT EXISTS FOR (n:`%s`) ON (n." + CodingConstants.N_EntityClass + ")", CodingConstants.TAG_ENTITY));
                //自然资源实体行政区划索引
                session.run(String.format("CREATE INDEX IF NOT EXISTS FOR (n:`%s`) ON (n." + CodingConstants.N_xzqdm + ")", CodingConstants.TAG_ENTITY));
                //数据集标识码索引
                session.run(String.format("CREATE INDEX IF NOT EXISTS FOR (n:%s) ON (n." + CodingConstants.N_bsm + ")", quoteName(datasetId)));
            } catch (Exception e) {
                // Failures are logged and swallowed, so callers carry on even if no index was
                // created.
                log.error("图库索引创建失败", e);
            }
        }
    }

    public boolean existEntityNode(Session session, String nodeId) {
        // nodeId is bound as a parameter rather than formatted into the query, and limit 1 stops
        // at the first match.
        String cql = String.format("Match(n:`%s` {%s:$nodeId}) return n.%s limit 1",
                CodingConstants.TAG_ENTITY,
                CodingConstants.N_node_id,
                CodingConstants.N_node_id);
        Result nodeResult = session.run(cql, Values.parameters("nodeId", nodeId));
        if (nodeResult.hasNext()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For example, tempName a.csv gives the upload path followed by entity and a.csv, joined with
     * the platform separator.
     */
    public String getTempPath(String tempName) {
        return UploadPathConfig.getUploadPath() + File.separator + "entity" + File.separator + tempName;
    }

    public void appendEntityNode(BufferedWriter csvWriter, LinkedHashMap<String, String> nodePropertys) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // Only values are written, in the map's insertion order; the import merges on column 0 and
        // also assigns column 0 to the first property field.
        for (String key : nodePropertys.keySet()) {
            stringBuilder.append(replaceSpecialStr(nodePropertys.get(key))).append(",");
        }
        // Writing length minus one drops the comma added after the last value; a null value is
        // appended as the text null.
        csvWriter.write(stringBuilder.toString(), 0, stringBuilder.length() - 1);
        csvWriter.newLine();
    }

    public void importEntityNode(Driver driver, String datasetId, Set<String> propertyFields, String csvPath, String csvName) {
        String fileUrl = baseUrl + "/dgt/coding/csv?path=" + csvPath + "&fileName=" + csvName;

        try (Session sessionTemp = driver.session()) {
            StringBuilder stringBuffer = new StringBuilder();
            // MERGE creates a node under both labels only when no node with that node_id exists,
            // and ON CREATE SET means re-importing leaves existing nodes' properties unchanged;
            // commits happen every 1000 rows.
            stringBuffer.append(String.format("USING PERIODIC COMMIT 1000 Load CSV From $fileUrl as line with line " +
                    "Merge (c:%s {%s: line[0]}) on Create set ", quoteName(CodingConstants.TAG_ENTITY) + ":" + quoteName(datasetId), CodingConstants.N_node_id));
            int startIndex = 0;
            for (String name : propertyFields) {
                // Each field takes the next column, so fields [a, b] give c.`a`= line[0], c.`b`=
                // line[1].
                stringBuffer.append(String.format("c.%s= line[%d],", quoteName(name), startIndex++));
            }
            // Removes the comma after the last assignment.
            String cql = stringBuffer.substring(0, stringBuffer.length() - 1);
            sessionTemp.run(cql, Values.parameters("fileUrl", fileUrl));
        }
    }

    public void appendEntityRelation(BufferedWriter csvWriter, String startNodeId, String endNodeId, LinkedHashMap<String, String> relationProperty) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // Relation rows start with the two endpoint node ids, which importEntityRelation reads as
        // columns 0 and 1.
        stringBuilder.append(replaceSpecialStr(startNodeId)).append(",");
        stringBuilder.append(replaceSpecialStr(endNodeId)).append(",");

        for (String key : relationProperty.keySet()) {
            stringBuilder.append(replaceSpecialStr(relationProperty.get(key))).append(",");
        }
        csvWriter.write(stringBuilder.toString(), 0, stringBuilder.length() - 1);
        csvWriter.newLine();
    }

    public void importEntityRelation(Driver driver, String relationType, Set<String> propertyFields, String csvPath, String csvName) {
        String fileUrl = baseUrl + "/dgt/coding/csv?path=" + csvPath + "&fileName=" + csvName;

        try (Session sessionTemp = driver.session()) {
            // Property columns start at 2 because the first two hold the endpoint ids; fields [x,
            // y] give `x`:line[2],`y`:line[3].
            int startIndex = 2;
            StringBuilder stringBuffer = new StringBuilder();
            for (String name : propertyFields) {
                stringBuffer.append(String.format("%s:line[%d],", quoteName(name), startIndex++));
            }
            // Endpoints are matched by node_id on the entity label, so a row whose ids match no
            // node creates nothing; because every property is in the MERGE pattern, a new
            // relationship is created whenever any property value differs. Commits happen every
            // 100 rows.
            String cql = String.format("USING PERIODIC COMMIT 100 Load CSV From $fileUrl as line with line " +
                    "Match (start:`%s` {%s:line[0]}),(end:`%s` {%s:line[1]}) Merge (start)-[r:%s {%s}]->(end)",
                    CodingConstants.TAG_ENTITY, CodingConstants.N_node_id, CodingConstants.TAG_ENTITY, CodingConstants.N_node_id,
                    quoteName(relationType), stringBuffer.substring(0, stringBuffer.length() - 1));
            sessionTemp.run(cql, Values.parameters("fileUrl", fileUrl));
        }
    }

    private String quoteName(String name) {
        // Wraps the name in backticks and doubles any inner backtick, so a`b becomes `a``b`; a
        // null name becomes `null` through String.valueOf.
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    private String replaceSpecialStr(String strValue) {
        if (strValue == null) {
            return strValue;
        }
        boolean hasSpecial = false;
        // CSV escaping: embedded quotes are doubled, and any value holding a quote, comma, CR or
        // LF is wrapped in quotes, so a,"b becomes "a,""b".
        if (strValue.contains("\"")) {
            strValue = strValue.replace("\"", "\"\"");
            hasSpecial = true;
        }
        if (strValue.contains(",")
                || strValue.contains("\r")
                || strValue.contains("\n")) {
            hasSpecial = true;
        }
        if (hasSpecial) {
            strValue = "\"" + strValue + "\"";
        }
        return strValue;
    }
}
