package com.garralin.dgt.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ExtControllerTest {
    @Autowired
    private MockMvc mvc;

    @Test
    void coorTxtLayerInfo(@TempDir Path dir) throws Exception {
        // The file is tab-separated with a header row. The layer is named after the file, and y is
        // the third field.
        Path txt = Files.write(dir.resolve("points.txt"), "name\tx\ty\nA\t106.5\t29.5\n".getBytes(StandardCharsets.UTF_8));
        mvc.perform(get("/dgt/ext/coorTxtLayerInfo").param("path", txt.toString()))
                .andExpect(jsonPath("$.data.name").value("points"))
                .andExpect(jsonPath("$.data.fields[2].name").value("y"));

        // A csv holding only a header row is answered with success false.
        Path csv = Files.write(dir.resolve("points.csv"), "name,x,y\n".getBytes(StandardCharsets.UTF_8));
        mvc.perform(get("/dgt/ext/coorTxtLayerInfo").param("path", csv.toString()))
                .andExpect(jsonPath("$.success").value(false));
    }
}
