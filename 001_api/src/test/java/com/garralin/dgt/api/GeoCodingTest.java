/*
 * Tests the entity class catalogue over HTTP and the geo-coding tool end to end. Classes are
 * imported from an Excel sheet built in memory, then read back as a tree and searched. One is
 * edited, they are exported, and a bad import is rejected. The coding tool runs as a task over a
 * PostGIS table of parcels. It writes one graph node per parcel with the parcel's class code,
 * which is read back through the Bolt driver. The fixed server port lets the graph side reach this
 * application at neo4j.baseUrl.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.gis.basic.gdalFunc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.Driver;
import org.neo4j.driver.GraphDatabase;
import org.neo4j.driver.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

/** Entity classes over HTTP, and the coding tool into the Neo4j stand-in (Bolt 7687), which loads the CSV from this app. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18109", "neo4j.baseUrl=http://127.0.0.1:18109"})
@AutoConfigureMockMvc
class GeoCodingTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    // Each row fills only the column of its level, so the sheet holds one chain: 10, then 1001,
    // then the two leaves 100101 and 100102.
    private void importClasses() throws Exception {
        List<List<Object>> rows = Arrays.asList(
                Arrays.asList("一级类", "二级类", "三级类", "代码"),
                Arrays.asList("自然资源", null, null, "10"),
                Arrays.asList(null, "耕地", null, "1001"),
                Arrays.asList(null, null, "水田", "100101"),
                Arrays.asList(null, null, "旱地", "100102"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).sheet("Sheet1").doWrite(rows);
        mvc.perform(multipart("/dgt/coding/import/excel").file(new MockMultipartFile("file", "classes.xlsx", null, out.toByteArray())))
                .andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void entityClassesRoundTrip() throws Exception {
        // A file named .txt is refused with the unsupported-format message, whatever its bytes.
        mvc.perform(multipart("/dgt/coding/import/excel").file(new MockMultipartFile("file", "classes.txt", null, new byte[]{1})))
                .andExpect(jsonPath("$.message").value("不支持的文件格式"));
        importClasses();
        // The path reaches the second leaf under 10 and 1001, which is 旱地 with code 100102.
        mvc.perform(get("/dgt/coding/entityClass/tree"))
                .andExpect(jsonPath("$.data[0].children[0].children[1].code").value("100102"));
        // The keyword 旱 keeps the tree path down to 旱地 but drops its sibling 水田, leaving one leaf.
        mvc.perform(get("/dgt/coding").param("keyword", "旱"))
                .andExpect(jsonPath("$.data[0].children[0].children.length()").value(1));
        // The 水田 row's id is read from the table so the save requests below edit that row.
        String paddyId = jdbc.queryForObject("SELECT id FROM tbcode_entityclass WHERE code = '100101'", String.class);
        // Code 100102 already belongs to 旱地, so saving it on another class fails.
        mvc.perform(post("/dgt/coding/entityClass/save").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":\"" + paddyId + "\",\"code\":\"100102\",\"name\":\"水田\"}"))
                .andExpect(jsonPath("$.success").value(false));
        // A free code succeeds, and renames 水田 to 水浇地 with code 100103.
        mvc.perform(post("/dgt/coding/entityClass/save").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":\"" + paddyId + "\",\"code\":\"100103\",\"name\":\"水浇地\"}"))
                .andExpect(jsonPath("$.success").value(true));
        byte[] xlsx = mvc.perform(get("/dgt/coding/export/excel")).andReturn().getResponse().getContentAsByteArray();
        // headRowNumber(1) skips the header. Row 2 is the third class, and columns 2 and 3 are its
        // third-level name and its code.
        List<Map<Integer, String>> exported = EasyExcel.read(new ByteArrayInputStream(xlsx)).sheet().headRowNumber(1).doReadSync();
        assertEquals("水浇地", exported.get(2).get(2));
        assertEquals("100103", exported.get(2).get(3));

        // a class without a code is searched by name; a failed import keeps the classes it would replace
        jdbc.update("UPDATE tbcode_entityclass SET code = NULL WHERE code = '10'");
        // The 旱 search still returns the single leaf after the top class's code is cleared.
        mvc.perform(get("/dgt/coding").param("keyword", "旱")).andExpect(jsonPath("$.data[0].children[0].children.length()").value(1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out).sheet("Sheet1").doWrite(Arrays.asList(Arrays.asList("一级类", "二级类", "三级类", "代码"),
                Arrays.asList("自然资源", null, null, "1".repeat(65))));
        mvc.perform(multipart("/dgt/coding/import/excel").file(new MockMultipartFile("file", "classes.xlsx", null, out.toByteArray())))
                .andExpect(jsonPath("$.success").value(false));
        // The four classes from importClasses are still all there after the failed import.
        assertEquals(4, jdbc.queryForObject("SELECT count(*) FROM tbcode_entityclass", Integer.class));
    }

    /** Runs BasicGeoCodingTool over table coding_dltb as a task and waits until it is done. */
    private void code(boolean overwrite) throws Exception {
        JSONObject param = new JSONObject();
        param.put("dlmcField", "dlmc");
        param.put("dataYear", "2023");
        param.put("bizCode", "dltb");
        param.put("graphDbKey", "neo4j");
        param.put("overwrite", overwrite);
        JSONObject taskParam = new JSONObject();
        taskParam.put("toolId", "BasicGeoCodingTool");
        // dsKey dgt with table coding_dltb is the dataset whose id, dgt:1:coding_dltb, later
        // labels the graph nodes and keys the code rows.
        taskParam.put("inDataParam", JSONObject.parseObject("{\"dsKey\":\"dgt\",\"name\":\"coding_dltb\"}"));
        taskParam.put("outDataParam", new JSONObject());
        // toolParam is passed as a JSON string, not as a nested object.
        taskParam.put("toolParam", param.toJSONString());
        JSONObject create = new JSONObject();
        create.put("name", "coding");
        create.put("category", "codingtest");
        create.put("startTask", true);
        create.put("taskParam", taskParam);
        String body = mvc.perform(post("/dgt/task/create").contentType(MediaType.APPLICATION_JSON).content(create.toJSONString()))
                .andReturn().getResponse().getContentAsString();
        String taskId = JSONObject.parseObject(body).getString("data");
        Integer status = null;
        // The loop polls every 500 ms, at most 60 times (30 s), until the status reaches 3 or
        // above.
        for (int i = 0; i < 60 && (status == null || status < 3); i++) {
            Thread.sleep(500);
            status = jdbc.queryForObject("SELECT status FROM tbdgt_task WHERE id = ?", Integer.class, taskId);
        }
        // Only 3 passes. A failed task (4) or a timeout below 3 fails the test.
        assertEquals(3, status);
    }

    @Test
    void basicGeoCodingToolLoadsOneNodePerParcel() throws Exception {
        gdalFunc.isAvailable();
        importClasses();
        jdbc.execute("DROP TABLE IF EXISTS coding_dltb");
        jdbc.execute("CREATE TABLE coding_dltb (id serial PRIMARY KEY, bsm varchar(20), tbmj double precision, dlmc varchar(50),"
                + " geom geometry(Polygon, 4490))");
        // Parcel 1 is 水田 and parcel 2 is 旱地, matching the two leaf classes imported above.
        jdbc.update("INSERT INTO coding_dltb (bsm, tbmj, dlmc, geom) VALUES (?, ?, ?, ST_GeomFromText(?, 4490)), (?, ?, ?, ST_GeomFromText(?, 4490))",
                "5001012023000001", 120.5, "水田", "POLYGON((106.5 29.5,106.51 29.5,106.51 29.51,106.5 29.5))",
                "5001012023000002", 30.0, "旱地", "POLYGON((106.6 29.6,106.61 29.6,106.61 29.61,106.6 29.6))");
        try (Driver driver = GraphDatabase.driver("bolt://127.0.0.1:7687", AuthTokens.basic("neo4j", "neo4j"));
             Session session = driver.session()) {
            // Graph nodes and code rows left by earlier runs are removed so the counts start from
            // zero.
            session.run("MATCH (n:`dgt:1:coding_dltb`) DETACH DELETE n");
            jdbc.update("DELETE FROM tbcode_entitycode WHERE dataset_id = 'dgt:1:coding_dltb'");
            code(false);
            // Ordering by bsm puts parcel 1 first.
            List<org.neo4j.driver.Record> nodes = session.run("MATCH (n:`dgt:1:coding_dltb`) RETURN n.stfl AS stfl, n.bsm AS bsm, n.stma AS stma ORDER BY n.bsm").list();
            assertEquals(2, nodes.size());
            // stfl holds the code of the class whose name matches the parcel's dlmc.
            assertEquals("100101", nodes.get(0).get("stfl").asString());
            assertEquals("100102", nodes.get(1).get("stfl").asString());
            assertEquals("5001012023000002", nodes.get(1).get("bsm").asString());
            // The first parcel's stma equals the smallest code the tool stored for this dataset.
            assertEquals(nodes.get(0).get("stma").asString(),
                    jdbc.queryForObject("SELECT min(code) FROM tbcode_entitycode WHERE dataset_id = 'dgt:1:coding_dltb'", String.class));
            // coding again with overwrite after a parcel's class changed replaces the dataset's nodes
            jdbc.update("UPDATE coding_dltb SET dlmc = '水田' WHERE bsm = '5001012023000002'");
            code(true);
            // The list still holds two values, so overwrite replaced the nodes rather than adding
            // to them. Both now carry 水田's code.
            assertEquals(List.of("100101", "100101"), session.run("MATCH (n:`dgt:1:coding_dltb`) RETURN n.stfl AS stfl ORDER BY n.bsm")
                    .list(r -> r.get("stfl").asString()));
            // Removes the task rows created by code(), which all use this category.
            jdbc.update("DELETE FROM tbdgt_task WHERE category = 'codingtest'");
        } finally {
            // The table is dropped even when an assertion fails.
            jdbc.execute("DROP TABLE coding_dltb");
        }
    }
}
