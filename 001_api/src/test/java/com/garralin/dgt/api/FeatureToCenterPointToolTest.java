/*
 * Checks that the center-point tool turns polygons into points under two rules in one task. A
 * square and an L-shaped parcel are loaded into a FileGDB. Because saveAsNew is true, results land
 * in a copy of the gdb under the output folder. The centroid rule is checked on both parcels, and
 * the inner-point rule only on the parcel its filter selects.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Polygons of a gdb become their centroids ("center") or inner points ("inner", filtered) in a new gdb. */
class FeatureToCenterPointToolTest extends ToolTaskSupport {
    @Test
    void polygonsBecomeCenterPoints() throws Exception {
        // The L is the 10x10 square minus its top-right 8x8 corner, so its area is 100 - 64 = 36.
        String gdb = vector(write("parcel.csv", "name,WKT\nsq,\"POLYGON((0 0,10 0,10 10,0 10,0 0))\"\nL,\"POLYGON((0 0,10 0,10 2,2 2,2 10,0 10,0 0))\"\n"),
                dir.resolve("feat.gdb").toString(), "OpenFileGDB", "-nlt", "MULTIPOLYGON");
        JSONObject param = new JSONObject().fluentPut("saveAsNew", true).fluentPut("layerList", List.of(
                Map.of("checked", true, "sourceLayerName", "parcel", "targetLayerName", "center", "rule", "center"),
                Map.of("checked", true, "sourceLayerName", "parcel", "targetLayerName", "inner", "rule", "inner", "filter", "name = 'L'")));
        String result = run("FeatureToCenterPointTool", new DataParam(null, gdb, null), new DataParam(null, dir.resolve("out").toString(), null), param);
        assertTrue(result.startsWith("3"), result);
        // With saveAsNew the output gdb keeps the input's file name inside the output folder.
        String out = dir.resolve("out/feat.gdb").toString();
        List<String> center = rows(out, "center", "name");
        // The square's centroid is its middle, (5 5).
        assertEquals("sq|POINT (5 5)", center.get(0));
        // L centroid: bottom bar 20 at (5,1) and left arm 16 at (1,6) give x = y = (100 + 16) / 36
        // = 3.2222. That point lies in the cut-out corner, outside the L.
        assertTrue(center.get(1).matches("L\\|POINT \\(3\\.2222222\\d* 3\\.2222222\\d*\\)"), center.get(1));
        // Only L passes the filter. Its inner point (1 6) lies inside the left arm, unlike its
        // centroid.
        assertEquals(List.of("L|POINT (1 6)"), rows(out, "inner", "name"));
    }
}
