/*
 * Builds a package directory holding one gdb and inserts a template whose DLTB dataset lists BSM
 * and MJ. It then runs the entity check on the package root and expects exactly one mismatch line,
 * for MJ. The finally block deletes the template rows whatever the outcome.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The gdb of a package found with file model "vector-raster" is compared with a geo template: only the mistyped field is reported. */
class EntityDataCheckToolTest extends ToolTaskSupport {
    @Test
    void reportsFieldsUnlikeTheTemplate() throws Exception {
        Files.createDirectories(dir.resolve("pkg/包A"));
        // BSM is cast to integer and MJ to float, and the layer is renamed DLTB to match the
        // template dataset name.
        vector(write("DLTB.csv", "bsm,mj,WKT\n1,10,\"POLYGON((0 0,1 0,1 1,0 1,0 0))\"\n"), dir.resolve("pkg/包A/land.gdb").toString(), "OpenFileGDB",
                "-nlt", "POLYGON", "-sql", "SELECT CAST(bsm AS integer) AS BSM, CAST(mj AS float) AS MJ FROM DLTB", "-nln", "DLTB");
        jdbc.update("INSERT INTO tbdm_geotemplate VALUES ('extract_tpl', 'extract', NULL)");
        jdbc.update("INSERT INTO tbdm_geotemplate_dataset VALUES ('extract_dltb', 'extract_tpl', 'DLTB', 'DLTB', NULL, 3, 1)");
        // The template gives BSM field type 2 and MJ field type 7; only MJ is expected to disagree
        // with the gdb.
        jdbc.update("INSERT INTO tbdm_geotemplate_field (id, dataset_id, name, alias_name, field_type, length, sort_no)"
                + " VALUES ('extract_f1', 'extract_dltb', 'BSM', 'BSM', 2, 0, 1), ('extract_f2', 'extract_dltb', 'MJ', 'MJ', 7, 0, 2)");
        try {
            JSONObject param = new JSONObject().fluentPut("modelId", "vector-raster").fluentPut("templateId", "extract_tpl");
            String result = run("EntityDataCheckTool", new DataParam(null, dir.resolve("pkg").toString(), null), new DataParam(), param);
            assertTrue(result.startsWith("4") && result.contains("land.gdb检查完成"), result);
            // Of all the result lines, those containing the mismatch text must be exactly this
            // one.
            assertEquals(List.of("源图层 : DLTB 字段 MJ 类型不匹配"), result.lines().filter(l -> l.contains("不匹配")).collect(Collectors.toList()));
        } finally {
            // The deletes follow the references: fields by dataset, then datasets by template,
            // then the template itself.
            jdbc.update("DELETE FROM tbdm_geotemplate_field WHERE dataset_id = 'extract_dltb'");
            jdbc.update("DELETE FROM tbdm_geotemplate_dataset WHERE template_id = 'extract_tpl'");
            jdbc.update("DELETE FROM tbdm_geotemplate WHERE id = 'extract_tpl'");
        }
    }
}
