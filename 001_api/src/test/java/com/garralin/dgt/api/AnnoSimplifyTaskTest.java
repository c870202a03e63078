/*
 * Runs AnnoSimplifyTool end to end through POST /dgt/task/create on a PostGIS point table. The
 * tool reads its level and grid rules from the XML config. Input and output name the same table,
 * so the tool writes the annolevel marks into anno_test itself. The test polls tbdgt_task until
 * the task finishes, counts points per level, and recomputes the grid cells in SQL to confirm
 * which points were kept.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class AnnoSimplifyTaskTest {
    // level 4 has no Filter: it is thinned like level 3
    private static final String XML = "<Config><VectorTileServers><VectorTileServer Id=\"t\"><Name>t</Name>"
            + "<GridUnit>degrees</GridUnit><GridBase>512</GridBase>"
            + "<DataSources><DataSource Id=\"pg\"><Type>postgre</Type></DataSource></DataSources>"
            + "<DataSets><DataSet Id=\"ds\"><AnnoFild>annolevel</AnnoFild><Fields>gid,rank,geom</Fields></DataSet></DataSets>"
            + "<Layers><Layer Id=\"annoLayer\"><BeginLevel>3</BeginLevel><EndLevel>4</EndLevel>"
            + "<DataSet><Level begin=\"3\" end=\"4\">ds</Level></DataSet><Levels>"
            + "<Level Id=\"3\"><Filter> </Filter><GridAtom>128</GridAtom><GridAtomMaxPoint>2</GridAtomMaxPoint></Level>"
            + "<Level Id=\"4\"><GridAtom>128</GridAtom><GridAtomMaxPoint>3</GridAtomMaxPoint></Level></Levels></Layer></Layers>"
            + "<NewDsKey>dgt</NewDsKey><NewTableName>anno_test</NewTableName><NewFields>gid,rank,geom</NewFields>"
            + "<NewIdField>gid</NewIdField><NewShapeField>geom</NewShapeField><NewAnnoFild>annolevel</NewAnnoFild>"
            + "<NewSort>rank</NewSort><NewSrid>4490</NewSrid><NewBox>0,0,0,0</NewBox><Simplify>true</Simplify>"
            + "<Statistics>false</Statistics></VectorTileServer></VectorTileServers></Config>";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void cleanUp() {
        // Deletes only this test's tasks by category and drops the table, so each run starts from
        // an empty state.
        jdbc.update("DELETE FROM tbdgt_task WHERE category = ?", "annotest");
        jdbc.execute("DROP TABLE IF EXISTS anno_test");
    }

    @Test
    void keepsAtMostMaxPointsPerCellAndLevel() throws Exception {
        // The table is dropped again before creating it, in case an earlier run stopped before
        // cleanUp ran.
        jdbc.execute("DROP TABLE IF EXISTS anno_test");
        jdbc.execute("CREATE TABLE anno_test (gid serial PRIMARY KEY, rank integer, geom geometry(Point,4490))");
        // 20 x 20 points 0.5 degrees apart, distinct ranks, none on a tile or cell edge
        jdbc.update("INSERT INTO anno_test (rank, geom) SELECT i * 37 % 1000,"
                + " ST_SetSRID(ST_MakePoint(116 + i % 20 * 0.5, 30 + i / 20 * 0.5), 4490) FROM generate_series(0, 399) i");
        // Input and output are the same dgt table, so the marks land in the rows being thinned.
        JSONObject taskParam = new JSONObject();
        taskParam.put("toolId", "AnnoSimplifyTool");
        taskParam.put("inDataParam", Map.of("dsKey", "dgt", "name", "anno_test"));
        taskParam.put("outDataParam", Map.of("dsKey", "dgt", "name", "anno_test"));
        // toolParam is a JSON string rather than an object, and it wraps the XML under the key
        // xml.
        taskParam.put("toolParam", JSON.toJSONString(Collections.singletonMap("xml", XML)));
        JSONObject body = new JSONObject();
        body.put("name", "anno-annotest");
        body.put("category", "annotest");
        // With startTask true, the create call also starts the task, so the test only has to poll.
        body.put("startTask", true);
        body.put("taskParam", taskParam);
        // The data field of the response body carries the new task id.
        String taskId = JSON.parseObject(mvc.perform(post("/dgt/task/create").contentType(MediaType.APPLICATION_JSON)
                .content(body.toJSONString())).andReturn().getResponse().getContentAsString()).getString("data");

        int status = 0;
        // The loop polls up to 120 times at 500 ms, about a minute, and stops once status reaches
        // 3 or more.
        for (int i = 0; i < 120 && status < 3; i++) {
            Thread.sleep(500);
            status = jdbc.queryForObject("SELECT status FROM tbdgt_task WHERE id = ?", Integer.class, taskId);
        }
        assertEquals(3, status);
        // The points span x 116 to 125.5 and y 30 to 39.5. With 11.25-degree cells they fall in
        // columns 26 and 27 and rows 4 and 5 of the query's grid. That makes 4 cells with 2 points
        // each, so 8 points are marked at level 3.
        assertEquals(8, jdbc.queryForObject("SELECT count(*) FROM anno_test WHERE annolevel = 3", Integer.class));
        // At 5.625 degrees the points cover columns 52 to 54 and rows 8 to 10. That is 9 cells
        // with 3 points each, 27 in all. Eight of those are already marked 3, leaving 19. The
        // query below counts points whose cell rank and marked level disagree, with unmarked
        // points taken as level 99, so any mismatch makes it non-zero.
        assertEquals(19, jdbc.queryForObject("SELECT count(*) FROM anno_test WHERE annolevel = 4", Integer.class));
        // per level, the points marked at or below it are exactly the top GridAtomMaxPoint by rank of each cell
        assertEquals(0, jdbc.queryForObject("WITH lv(l, mx) AS (VALUES (3, 2), (4, 3)),"
                + " c AS (SELECT l, mx, annolevel, row_number() OVER (PARTITION BY l,"
                + " floor((ST_X(geom) + 180) / (11.25 / 2 ^ (l - 3))), floor((90 - ST_Y(geom)) / (11.25 / 2 ^ (l - 3)))"
                + " ORDER BY rank DESC) rn FROM anno_test, lv)"
                + " SELECT count(*) FROM c WHERE (rn <= mx) <> (coalesce(annolevel, 99) <= l)", Integer.class));
    }
}
