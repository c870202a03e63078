/*
 * The first test drives a full ExtractImgTool task through the REST task endpoints. It uses an
 * in-memory MongoDB server and a local render stub registered as a tile node, polls the task until
 * it ends, then counts the stored tiles per level. Its finally block removes the node, any queued
 * exports with the test's name, the task and both servers. The second test needs no servers: it
 * walks a WktScroll directly and counts the tiles a tiny polygon yields.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.stubs.services.RenderNode;
import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.scroll.Scroll;
import com.garralin.imgexport.model.tile.scroll.impl.WktScroll;
import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.mvc.service.IControlService;
import com.garralin.imgexport.mvc.service.INodeService;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.model.Filters;
import com.sun.net.httpserver.HttpServer;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** An ExtractImgTool task exports the tiles of a 1x1 degree box at levels 8-10 into MongoDB (saveType 4). */
@SpringBootTest
@AutoConfigureMockMvc
class ExtractImgToolTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private INodeService nodeService;
    @Autowired
    private IControlService controlService;
    @Autowired
    private IControlDao controlDao;

    @Test
    void exportsGridTilesIntoMongo() throws Exception {
        // In-memory MongoDB bound to a free port; that port goes into the consumer's mongoUrl and
        // into the client that counts the tiles.
        MongoServer mongo = new MongoServer(new MemoryBackend());
        InetSocketAddress m = mongo.bind();
        // Port 0 lets the system pick a free port, and the render node is then registered under
        // its real address.
        HttpServer render = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        render.createContext("/render/", new RenderNode());
        render.start();
        // The nanoTime suffix makes the collection and task name unique per run, and the finally
        // block finds queue entries by it; taskId stays null until creation, so no task is deleted
        // if creation never happened.
        String node = "127.0.0.1:" + render.getAddress().getPort(), name = "imgtest_" + System.nanoTime(), taskId = null;
        nodeService.addTileNode(node);
        try {
            // A degree grid with base 256 over the box 116 to 117 E, 39 to 40 N, at levels 8 to
            // 10.
            Map<String, Object> grid = Map.of("gridUnit", "degrees", "gridBase", "256", "beginLevel", 8, "endLevel", 10, "unitLevel", 8,
                    "wkts", List.of("POLYGON((116 39,117 39,117 40,116 40,116 39))"));
            Map<String, Object> consumer = Map.of("serverName", "img", "styleId", "s", "type", "img", "ratio", 1, "tileSize", 256,
                    "target", Map.of("mongoUrl", "mongodb://127.0.0.1:" + m.getPort() + "/tiles", "collectionName", name, "suffix", "png"));
            // gridConfig and consumerConfig are JSON strings nested as values inside the tool
            // parameter, which is itself sent as a string.
            String param = JSON.toJSONString(Map.of("gridConfig", JSON.toJSONString(grid), "consumerConfig", JSON.toJSONString(consumer),
                    "taskName", name, "saveType", "4", "controlId", "", "exportSize", "256"));
            // a queued export that is deleted leaves the queue, so the task's own export below is not held up behind it
            controlService.delete(controlService.add(JSON.toJSONString(grid), name, "256", "4", "", JSON.toJSONString(consumer)));
            // Checks that the queue is empty before the task is created.
            assertNull(controlDao.getFirstWaitingTask());
            String body = JSON.toJSONString(Map.of("name", name, "category", "imgtest", "startTask", true, "taskParam",
                    Map.of("toolId", "ExtractImgTool", "inDataParam", Map.of("name", name), "outDataParam", Map.of(), "toolParam", param)));
            // The create response carries the new task id in data.
            taskId = JSON.parseObject(mvc.perform(post("/dgt/task/create").contentType(MediaType.APPLICATION_JSON).content(body))
                    .andReturn().getResponse().getContentAsString()).getString("data");
            // Starts below 3 so the loop runs at all; it polls every 3 seconds up to 60 times,
            // about 3 minutes, and stops once status is 3 or more.
            int status = 2;
            for (int i = 0; i < 60 && status < 3; i++) {
                Thread.sleep(3000);
                JSONObject detail = JSON.parseObject(mvc.perform(get("/dgt/task/detail").param("taskId", taskId))
                        .andReturn().getResponse().getContentAsString()).getJSONObject("data");
                status = detail.getIntValue("status");
            }
            // Any other status, including one left over from a timeout, fails here.
            assertEquals(3, status);
            try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + m.getPort())) {
                var tiles = client.getDatabase("tiles").getCollection(name);
                // Tiles are counted by their level field; the key check for one level 8 tile also
                // fixes the key format.
                assertEquals(4, tiles.countDocuments(Filters.eq("level", 8)));
                assertEquals(6, tiles.countDocuments(Filters.eq("level", 9)));
                assertEquals(16, tiles.countDocuments(Filters.eq("level", 10)));
                assertEquals(1, tiles.countDocuments(Filters.eq("key", "36_210_8")));
            }
        } finally {
            nodeService.removeTileNode(node);
            for (TaskBean t : controlService.list()) {
                if (name.equals(t.getTaskName())) {
                    controlService.delete(t.getId());
                }
            }
            if (taskId != null) {
                // The delete response is not checked.
                mvc.perform(post("/dgt/task/del").param("taskId", taskId));
            }
            render.stop(0);
            mongo.shutdownNow();
        }
    }

    @Test
    void aPolygonSmallerThanAPixelStillGetsItsTiles() throws Exception {
        // The polygon is 0.0001 degrees wide, far smaller than a pixel at these levels, and is
        // scrolled over levels 8 to 9 with unit level 8.
        Scroll scroll = new WktScroll(List.of("POLYGON((116.3 39.3,116.3001 39.3,116.3001 39.3001,116.3 39.3001,116.3 39.3))"),
                GridUnitManager.GridUnit.degrees, GridUnitManager.GridBase.base256, 8, 9, 8);
        int tiles = 0;
        // next() returns null once the scroll is exhausted, so each non-null result counts as one
        // tile.
        while (scroll.next() != null) {
            tiles++;
        }
        // one tile at level 8 and the one child of it at level 9 that holds the polygon
        assertEquals(2, tiles);
        assertFalse(scroll.hasNext());
    }
}
