/*
 * Runs AddressSpatializationTool against an HttpServer bound to a free local port. The
 * project.geocode system property points the tool at that server for the length of the test. The
 * test then checks the summary string and the points written to the output shapefile.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.stubs.services.Geocoder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Addresses of a csv are geocoded by the geocoder stand-in into a point shapefile; unknown ones are left out. */
class AddressSpatializationToolTest extends ToolTaskSupport {
    @Test
    void addressesBecomePoints() throws Exception {
        // Port 0 lets the OS pick a free port, which getAddress().getPort() reads back when the
        // property is built.
        HttpServer geocoder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        geocoder.createContext("/geocode", new Geocoder());
        geocoder.start();
        System.setProperty("project.geocode", "http://127.0.0.1:" + geocoder.getAddress().getPort() + "/geocode");
        try {
            String in = write("addr.csv", "id,addr\n1,北京市天安门广场\n2,杭州市西湖区\n3,火星基地\n");
            JSONObject param = new JSONObject().fluentPut("addressField", "addr").fluentPut("srid", 4490);
            String result = run("AddressSpatializationTool", new DataParam(null, in, null), new DataParam(null, dir.resolve("out").toString(), null), param);
            // Three rows go in and two resolve. The result must begin with 3 and report 3 in
            // total, 2 succeeded and 1 failed.
            assertTrue(result.startsWith("3") && result.contains("共3，成功2，失败1"), result);
            // The output layer is named after the input file (addr) under out, and each row is
            // compared as address|WKT in input order.
            assertEquals(List.of("北京市天安门广场|POINT (116.3975 39.9087)", "杭州市西湖区|POINT (120.1551 30.2741)"),
                    rows(dir.resolve("out/addr").toString(), null, "addr"));
        } finally {
            // The property is cleared in finally, so later tests in the same JVM never inherit the
            // local geocoder URL.
            System.clearProperty("project.geocode");
            geocoder.stop(0);
        }
    }
}
