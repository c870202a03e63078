/*
 * Checks the task list and detail endpoints against rows inserted directly into the task, item and
 * subitem tables, with the task tagged category "tasktest" so cleanup can find it. A second test
 * sends non-numeric status filters to three list endpoints. It expects each request to fail and
 * PageHelper's thread-local page to be empty afterwards.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.github.pagehelper.PageHelper;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ToolTaskControllerTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = ?", "tasktest");
    }

    @Test
    void listAndDetail() throws Exception {
        String taskId = UUID.randomUUID().toString();
        String itemId = UUID.randomUUID().toString();
        // With total 3, success 1 and fail 1, the expected progress of 66 matches (1 + 1) × 100 /
        // 3 with the fraction dropped.
        jdbc.update("INSERT INTO tbdgt_task (id, name, type, status, total_count, success_count, fail_count, create_time, category)"
                + " VALUES (?, 'task', 2, 4, 3, 1, 1, now(), ?)", taskId, "tasktest");
        // With a single item in status 2, the detail is expected to report runningCount 1 and
        // readyCount 0.
        jdbc.update("INSERT INTO tbdgt_taskitem (id, task_id, name, status) VALUES (?, ?, 'item1', 2)", itemId, taskId);
        jdbc.update("INSERT INTO tbdgt_tasksubitem (id, task_id, task_item_id, name, status) VALUES (?, ?, ?, 'step1', 3)",
                UUID.randomUUID().toString(), taskId, itemId);

        // The status filter is a comma-separated list, and the task's status 4 is in it.
        mvc.perform(get("/dgt/task/list").param("category", "tasktest").param("status", "3,4"))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.data[0].id").value(taskId))
                .andExpect(jsonPath("$.data[0].progress").value(66));
        // Items come back paged (total and list), with their subitems under children.
        mvc.perform(get("/dgt/task/detail").param("taskId", taskId))
                .andExpect(jsonPath("$.data.items.total").value(1))
                .andExpect(jsonPath("$.data.items.list[0].children[0].name").value("step1"))
                .andExpect(jsonPath("$.data.runningCount").value(1))
                .andExpect(jsonPath("$.data.readyCount").value(0));
    }

    /** A non-numeric status entry (task list, item list, check task list) fails the request and leaves no paging behind. */
    @Test
    void badStatusFilterLeavesNoPaging() throws Exception {
        String taskId = UUID.randomUUID().toString();
        // This task gives the detail request a real id, so only the bad status filter can make it
        // fail.
        jdbc.update("INSERT INTO tbdgt_task (id, name, type, status, total_count, success_count, fail_count, create_time, category)"
                + " VALUES (?, 'task', 2, 3, 1, 1, 0, now(), ?)", taskId, "tasktest");
        // A single bad entry, "x", fails the whole request even though "3" is valid.
        mvc.perform(get("/dgt/task/list").param("category", "tasktest").param("status", "3,x"))
                .andExpect(jsonPath("$.success").value(false));
        // MockMvc runs the request on the test thread, so a page left set by the failed query
        // would still be visible here.
        assertNull(PageHelper.getLocalPage());
        mvc.perform(get("/dgt/task/detail").param("taskId", taskId).param("status", "x"))
                .andExpect(jsonPath("$.success").value(false));
        assertNull(PageHelper.getLocalPage());
        // The check-tool list is called without a category, and only the bad status is given.
        mvc.perform(get("/dgt/check-tool/task/list").param("status", "x"))
                .andExpect(jsonPath("$.success").value(false));
        assertNull(PageHelper.getLocalPage());
    }
}
