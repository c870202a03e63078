/*
 * Writes a GBK-encoded boundary-point text file with a header section and two plots, then runs
 * TxtDataSpatializationTool to FileGDB in the temp folder. It checks each plot's number, name and
 * polygon, and that the layer's spatial reference is EPSG 4527. A second file, whose unit line has
 * no value, must also finish with status 3.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.Test;

/** A GBK boundary-point txt (界址点 exchange format, zone 39) becomes polygons in EPSG:4527, rings as holes. */
class TxtDataSpatializationToolTest extends ToolTaskSupport {
    @Test
    void plotsBecomePolygons() throws Exception {
        // Each plot header starts with its point count (4 and 7), and each point line gives a
        // name, a ring number and two coordinates. Ring 2 of DK002 becomes a hole. In the expected
        // WKT the two numbers of each point swap places, open rings are closed, outer rings run
        // clockwise and holes counter-clockwise.
        String txt = "[属性描述]\n坐标系=2000国家大地坐标系\n几度分带=3\n投影类型=高斯克吕格\n计量单位=米\n带号=39\n[地块坐标]\n"
                + "4,10000,DK001,一号地块,面,,建设用地,,@\n"
                + "J1,1,3380000.0,39500000.0\nJ2,1,3380000.0,39500100.0\nJ3,1,3380100.0,39500100.0\nJ1,1,3380000.0,39500000.0\n"
                + "7,3600,DK002,二号地块,面,,农用地,,@\n"
                + "J1,1,3381000.0,39501000.0\nJ2,1,3381000.0,39501100.0\nJ3,1,3381100.0,39501100.0\nJ4,1,3381100.0,39501000.0\n"
                + "J5,2,3381020.0,39501020.0\nJ6,2,3381020.0,39501040.0\nJ7,2,3381040.0,39501040.0\n";
        // Written as GBK bytes because the header keys and plot names are Chinese.
        String in = Files.write(dir.resolve("jzd.txt"), txt.getBytes(Charset.forName("GBK"))).toString();
        String result = run("TxtDataSpatializationTool", new DataParam(null, in, null), new DataParam(null, dir.toString(), null),
                new JSONObject().fluentPut("targetFormat", "FileGDB"));
        assertTrue(result.startsWith("3"), result);
        // The output is named after the input file, jzd.gdb, with layer jzd.
        String gdb = dir.resolve("jzd.gdb").toString();
        assertEquals(List.of("DK001|一号地块|MULTIPOLYGON (((39500000 3380000,39500100 3380100,39500100 3380000,39500000 3380000)))",
                "DK002|二号地块|MULTIPOLYGON (((39501000 3381000,39501000 3381100,39501100 3381100,39501100 3381000,39501000 3381000),"
                        + "(39501020 3381020,39501040 3381020,39501040 3381040,39501020 3381020)))"), rows(gdb, "jzd", "DKBH", "DKMC"));
        DataSource ds = ogr.Open(gdb);
        // Header zone 39 of the 3-degree Gauss-Krüger system in CGCS2000 corresponds to EPSG 4527.
        assertEquals("4527", ds.GetLayer(0).GetSpatialRef().GetAuthorityCode(null));
        ds.delete();

        // a unit line with no value is read as no unit
        String noUnit = Files.write(dir.resolve("jzd2.txt"), txt.replace("计量单位=米", "计量单位=").getBytes(Charset.forName("GBK"))).toString();
        // Named jzd2.txt, so its output does not mix with the first jzd.gdb; only the final status
        // is checked.
        result = run("TxtDataSpatializationTool", new DataParam(null, noUnit, null), new DataParam(null, dir.toString(), null),
                new JSONObject().fluentPut("targetFormat", "FileGDB"));
        assertTrue(result.startsWith("3"), result);
    }
}
