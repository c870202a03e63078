package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * A folder scanned with the seeded file model "vector-raster" passes when a package in it holds a gdb, and fails when none does;
 * with "project-package" a package is reported with the required files it lacks.
 */
class FileModelCheckToolTest extends ToolTaskSupport {
    @Test
    void findsPackages() throws Exception {
        // 包A holds a gdb and 包B does not. Scanning root must report only 包A.
        Files.createDirectories(dir.resolve("root/包A/land.gdb"));
        Files.createDirectories(dir.resolve("root/包B"));
        write("root/包B/readme.txt", "x");
        JSONObject param = new JSONObject().fluentPut("modelId", "vector-raster");
        String result = run("FileModelCheckTool", new DataParam(null, dir.resolve("root").toString(), null), new DataParam(), param);
        assertTrue(result.startsWith("3") && result.contains(dir.resolve("root/包A") + ";通过") && !result.contains("包B"), result);
        // Scanning 包B alone finds no matching package, so the run ends with status 4 and a message
        // instead of a per-package line.
        result = run("FileModelCheckTool", new DataParam(null, dir.resolve("root/包B").toString(), null), new DataParam(), param);
        assertTrue(result.startsWith("4") && result.contains("无符合文件结构模型的数据"), result);
        // fluentPut changes the same param object, so later runs would also use "project-package".
        result = run("FileModelCheckTool", new DataParam(null, dir.resolve("root").toString(), null), new DataParam(), param.fluentPut("modelId", "project-package"));
        assertTrue(result.startsWith("4") && result.contains(dir.resolve("root/包A") + ";不通过:缺少[项目基本信息表, 立项批复文件, 初步设计报告]"), result);
    }
}
