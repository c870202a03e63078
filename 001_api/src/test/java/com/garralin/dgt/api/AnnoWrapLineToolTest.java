/*
 * Runs AnnoWrapLineTool on a two-row PostGIS table with maxLength 4, checks the wrapped text in
 * txt2, and drops the table in finally whether or not the assertions pass.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Long annotations of a PostGIS table (data source dgt) are split at a word into two lines in a new field. */
class AnnoWrapLineToolTest extends ToolTaskSupport {
    @Test
    void wrapsLongAnnotations() throws Exception {
        // A single execute call runs all three statements. The drop comes first so that a table
        // left over from an aborted run does not break CREATE.
        jdbc.execute("DROP TABLE IF EXISTS extract_anno; CREATE TABLE extract_anno (gid serial PRIMARY KEY, txt varchar(200), geom geometry(Point,4490));"
                + "INSERT INTO extract_anno (txt, geom) VALUES ('中华人民共和国国家博物馆','SRID=4490;POINT(116.4 39.9)'),('天安门','SRID=4490;POINT(116.39 39.9)')");
        try {
            JSONObject param = new JSONObject().fluentPut("annoField", "txt").fluentPut("newAnnoField", "txt2").fluentPut("maxLength", 4);
            // The output DataParam is empty, and the wrapped text is read back from the input
            // table itself.
            String result = run("AnnoWrapLineTool", new DataParam("dgt", null, "extract_anno"), new DataParam(), param);
            assertTrue(result.startsWith("3"), result);
            // The 12-character name is split by one space into 7 and 5 characters. The 3-character
            // name is already within maxLength and stays as it is.
            assertEquals(Arrays.asList("中华人民共和国 国家博物馆", "天安门"), jdbc.queryForList("SELECT txt2 FROM extract_anno ORDER BY gid", String.class));
        } finally {
            jdbc.execute("DROP TABLE IF EXISTS extract_anno");
        }
    }
}
