// Stand-in for the 3D-tiles process runner (project.vector-to-3dtiles-tool-url): startByConfig, detail?id=, stop.
package com.garralin.dgt.stubs.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The builder engines cannot be had: a run reads the config it is sent (the white-model JSON, or the oblique
 * builder's INI text with its extParam "-m 0|1|2 [-i dir -l layer]"), checks the inputs it names, and reports
 * what it found; exitValue 0 when every input is there, 1 otherwise.
 */
public class TilesRunner implements HttpHandler {
    private final Map<String, JSONObject> runs = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = Http.query(ex);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = null;
        String fileName = null;
        if (type.startsWith("multipart/form-data")) {
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0 || !part.contains("name=\"")) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                String value = part.substring(split + 4, part.length() - 2);
                if (head.contains("filename=\"")) {
                    fileName = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            form.putAll(Http.params(new String(body, StandardCharsets.UTF_8)));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("code", 200);
        reply.put("success", true);
        if (path.endsWith("/startByConfig") && file != null) {
            JSONObject run = new JSONObject(true);
            run.put("id", String.valueOf(ids.incrementAndGet()));
            run.put("startTime", LocalDateTime.now().toString());
            run.put("message", new ArrayList<String>());
            runs.put(run.getString("id"), run);
            String config = new String(file, StandardCharsets.UTF_8);
            String ext = form.getOrDefault("extParam", "");
            String name = fileName;
            reply.put("data", snapshot(run));
            new Thread(() -> execute(run, name, config, ext)).start();
        } else if (path.endsWith("/detail") && runs.containsKey(form.get("id"))) {
            reply.put("data", snapshot(runs.get(form.get("id"))));
        } else if (path.endsWith("/stop") && runs.containsKey(form.get("id"))) {
            JSONObject run = runs.get(form.get("id"));
            end(run, "-1", "已终止");
            reply.put("data", snapshot(run));
        } else {
            reply.put("code", 400);
            reply.put("success", false);
            reply.put("message", "unknown request or id");
        }
        Http.json(ex, reply);
    }

    private static JSONObject snapshot(JSONObject run) {
        synchronized (run) {
            return JSON.parseObject(run.toJSONString());
        }
    }

    private static void end(JSONObject run, String exitValue, String message) {
        synchronized (run) {
            if (!run.containsKey("exitValue")) {
                run.getJSONArray("message").add(message);
                run.put("exitValue", exitValue);
                run.put("endTime", LocalDateTime.now().toString());
            }
        }
    }

    private static void log(JSONObject run, String line) {
        synchronized (run) {
            run.getJSONArray("message").add(line);
        }
    }

    /** Logs each input and returns whether it exists. */
    private static boolean check(JSONObject run, String what, String path) {
        boolean ok = path != null && new File(path).exists();
        log(run, what + ": " + path + (ok ? "" : " 不存在"));
        return ok;
    }

    private void execute(JSONObject run, String fileName, String config, String extParam) {
        log(run, "配置文件: " + fileName);
        boolean ok = true;
        try {
            if (config.trim().startsWith("{")) {
                JSONObject c = JSON.parseObject(config);
                if (c.containsKey("inShapeFile")) {
                    ok = check(run, "输入shp", c.getString("inShapeFile"));
                } else {
                    JSONObject db = c.getJSONObject("inDB");
                    ok = db != null && db.getString("tableName") != null;
                    log(run, "输入表: " + (db == null ? null : db.getString("tableName") + " " + db.getJSONArray("tableFieldNames")));
                }
                JSONObject out = c.getJSONObject("outToDB");
                ok &= out != null && out.getString("tableName") != null;
                log(run, "高度字段: " + c.getString("heightFieldName") + ", 输出: " + (out == null ? null : out.getString("dbConnectionStr") + " " + out.getString("tableName")));
            } else {
                Map<String, String> keys = new HashMap<>();
                List<String> layers = new ArrayList<>();
                String section = "";
                for (String line : config.split("\r?\n")) {
                    if (line.trim().endsWith(":")) {
                        section = line.trim();
                    } else if (line.contains("=")) {
                        String k = line.substring(0, line.indexOf('=')).trim(), v = line.substring(line.indexOf('=') + 1).trim();
                        keys.put(section + k, v);
                        if ("Layers:".equals(section)) {
                            layers.add(k + "=" + v);
                        }
                    }
                }
                List<String> args = Arrays.asList(extParam.trim().split("\\s+"));
                String mode = args.contains("-m") ? args.get(args.indexOf("-m") + 1) : "";
                log(run, "模式 " + mode + ", 数据集 " + keys.get("DatasetName") + ", 输出 " + keys.get("OutputPath"));
                for (String layer : layers) {
                    String[] paths = layer.substring(layer.indexOf('=') + 1).split(",");
                    ok &= check(run, "图层 " + layer.substring(0, layer.indexOf('=')) + " 数据", paths[0].trim());
                    if ("0".equals(mode) && paths.length > 1) {
                        ok &= check(run, "元数据", paths[1].trim());
                    }
                }
                if ("1".equals(mode)) {
                    String dir = args.get(args.indexOf("-i") + 1);
                    ok &= check(run, "分块 " + args.get(args.indexOf("-l") + 1), dir);
                    String[] files = new File(dir).list();
                    log(run, "Tiling");
                    log(run, "文件数: " + (files == null ? 0 : files.length));
                }
            }
        } catch (Exception e) {
            ok = false;
            log(run, "配置读取失败: " + e);
        }
        end(run, ok ? "0" : "1", ok ? "完成" : "失败");
    }
}
