/*
 * Spring Boot test that drives the tool endpoints through MockMvc against the seeded tool tree. It
 * creates a flow of two tools in category tasktest, then finds it in listflow and in the toolflow
 * tree for that category. Then it deletes the flow and checks that it is gone. cleanUp deletes
 * every flow row of that category, so a run that fails halfway still leaves no flow behind.
 */
package com.garralin.dgt.api;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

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
class ToolControllerTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void cleanUp() {
        // Runs after every test, even a failed one, so a flow that was never deleted does not show
        // up in later listflow results.
        jdbc.update("DELETE FROM tbdgt_toolflow WHERE category = ?", "tasktest");
    }

    @Test
    void seededTreeAndFlowLifecycle() throws Exception {
        // In the seeded tree the g_format group holds both format tools, and g_demo is not a
        // top-level node.
        mvc.perform(get("/dgt/tool/listtool"))
                .andExpect(jsonPath("$.data[?(@.id=='g_format')].subTools[*].id",
                        hasItems("VectorFormatTransferTool", "RasterFormatTransferTool")))
                .andExpect(jsonPath("$.data[*].id", not(hasItem("g_demo"))));

        // toolIds is one comma-separated string; the response's data field holds the new flow's
        // id.
        String body = mvc.perform(post("/dgt/tool/addflow").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"taskflow\",\"category\":\"tasktest\","
                                + "\"toolIds\":\"VectorFormatTransferTool,VectorSpatialRefTransferTool\"}"))
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(body, "$.data");

        // Flows are listed as children of top-level nodes, so the id is searched at the second
        // level.
        mvc.perform(get("/dgt/tool/listflow"))
                .andExpect(jsonPath("$.data[*].subTools[*].id", hasItem(id)));
        // For this category the tree holds g_format and g_clean but not g_spatial, and under
        // root_group the flow's two tools sit two levels down.
        mvc.perform(get("/dgt/tool/toolflow").param("category", "tasktest"))
                .andExpect(jsonPath("$.data[*].id", hasItems("g_format", "g_clean")))
                .andExpect(jsonPath("$.data[*].id", not(hasItem("g_spatial"))))
                .andExpect(jsonPath("$.data[?(@.id=='root_group')].subTools[*].subTools[*].id",
                        hasItems("VectorFormatTransferTool", "VectorSpatialRefTransferTool")));

        // The delflow response is not checked here; the listflow assertion that follows is what
        // proves the delete.
        mvc.perform(post("/dgt/tool/delflow").param("id", id));
        mvc.perform(get("/dgt/tool/listflow"))
                .andExpect(jsonPath("$.data[*].subTools[*].id", not(hasItem(id))));
    }
}
