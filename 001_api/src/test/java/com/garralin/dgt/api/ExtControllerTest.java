/*
 * Exercises the coordinate-text layer-info endpoint through MockMvc. A tab-separated .txt written
 * into an "exttest" folder under the UploadPathConfig upload root is described by its file-name
 * stem and header columns. A .csv in the same folder is refused, and so is a .txt held in the
 * JUnit temp directory and addressed by a path that starts inside the upload folder.
 */
package com.garralin.dgt.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.garralin.adf.dms.common.config.UploadPathConfig;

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
        Path upload = Files.createDirectories(UploadPathConfig.getUploadPath().resolve("exttest"));
        // The header row gives three columns (name, x, y), so fields[2] is expected to be "y"; the
        // layer name "points" is the file name without its extension.
        byte[] text = "name\tx\ty\nA\t106.5\t29.5\n".getBytes(StandardCharsets.UTF_8);
        Path txt = Files.write(upload.resolve("points.txt"), text);
        mvc.perform(get("/dgt/ext/coorTxtLayerInfo").param("path", txt.toString()))
                .andExpect(jsonPath("$.data.name").value("points"))
                .andExpect(jsonPath("$.data.fields[2].name").value("y"));

        // This file has a comparable header but a .csv extension and no data rows, and the
        // endpoint is expected to report success false.
        Path csv = Files.write(upload.resolve("points.csv"), "name,x,y\n".getBytes(StandardCharsets.UTF_8));
        mvc.perform(get("/dgt/ext/coorTxtLayerInfo").param("path", csv.toString()))
                .andExpect(jsonPath("$.success").value(false));

        // A txt outside the upload root, reached from inside it through "..", is not read.
        Path outside = Files.write(dir.resolve("points.txt"), text);
        // Relativizing the temp file against the upload folder yields a path made of ".." steps.
        // Resolving it back onto the upload folder gives a string that begins with the upload
        // path, yet its normalised form points at the temp file.
        mvc.perform(get("/dgt/ext/coorTxtLayerInfo").param("path", upload.resolve(upload.relativize(outside)).toString()))
                .andExpect(jsonPath("$.success").value(false));
    }
}
