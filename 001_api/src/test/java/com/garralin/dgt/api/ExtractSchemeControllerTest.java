/*
 * Walks one extract scheme through the config endpoints in sequence: add, a second add with the
 * same name that must fail, an edit of name and type, and an edit of the layer mapping. List and
 * detail then show the edits, and after delete a final list no longer has the scheme. Each step
 * depends on the id the first add returns.
 */
package com.garralin.dgt.api;

import static org.hamcrest.Matchers.hasItem;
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
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class ExtractSchemeControllerTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * LIKE 'taskscheme%' covers both the added name and the edited one, so a test stopped midway
     * leaves no scheme behind.
     */
    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM tbdgt_extractscheme WHERE name LIKE 'taskscheme%'");
    }

    /**
     * Posts a JSON body and returns the result actions so callers can chain expectations.
     */
    private ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    @Test
    void crud() throws Exception {
        // The add response holds the new scheme id in data.
        String body = postJson("/dgt/config/extract/scheme/add", "{\"name\":\"taskscheme\",\"type\":\"1\"}")
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(body, "$.data");
        // Adding the same name again must come back with success false.
        postJson("/dgt/config/extract/scheme/add", "{\"name\":\"taskscheme\",\"type\":\"1\"}")
                .andExpect(jsonPath("$.success").value(false));

        // The edit responses are not checked; list and detail below show their effect.
        postJson("/dgt/config/extract/scheme/edit", "{\"id\":\"" + id + "\",\"name\":\"taskscheme2\",\"type\":\"2\"}");
        postJson("/dgt/config/extract/scheme/edit/layers", "{\"id\":\"" + id + "\",\"layers\":[{\"srcName\":\"DLTB\","
                + "\"targetName\":\"dltb\",\"fieldsMapping\":[{\"srcFieldName\":\"DLMC\",\"targetFieldName\":\"dlmc\"}]}]}");
        // Filtering by the keyword and the new type 2 must still find the scheme.
        mvc.perform(get("/dgt/config/extract/scheme/list").param("keyword", "taskscheme").param("type", "2"))
                .andExpect(jsonPath("$.data[*].id", hasItem(id)));
        mvc.perform(get("/dgt/config/extract/scheme/detail").param("id", id))
                .andExpect(jsonPath("$.data.name").value("taskscheme2"))
                .andExpect(jsonPath("$.data.layers[0].fieldsMapping[0].targetFieldName").value("dlmc"));

        // After delete, even an unfiltered list must not hold the id.
        mvc.perform(post("/dgt/config/extract/scheme/delete").param("id", id));
        mvc.perform(get("/dgt/config/extract/scheme/list"))
                .andExpect(jsonPath("$.data[*].id", not(hasItem(id))));
    }
}
