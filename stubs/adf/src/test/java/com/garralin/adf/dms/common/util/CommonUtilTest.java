package com.garralin.adf.dms.common.util;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

class CommonUtilTest {

    @Test
    void pathRules() {
        assertEquals(".gdb", FileUtil.getExtension("/data/a.gdb/"));
        assertEquals("", FileUtil.getExtension("/data/folder/"));
        assertEquals("", FileUtil.getExtension("/data.d/readme"));
        assertEquals("a.b", FileUtil.getFileNameWithoutExtension("/data/a.b.TIF"));
        assertEquals("folder", FileUtil.getFileNameWithoutExtension("/data/folder"));
        assertEquals("a.tif", FileUtil.getFileName("/data/a.tif"));
        assertEquals("/data", FileUtil.getDirectoryName("/data/a.tif"));
        assertEquals("/", FileUtil.getDirectoryName("/data"));
        assertNull(FileUtil.getDirectoryName("/"));
        assertNull(FileUtil.getDirectoryName("a.tif"));
    }

    @Test
    void fileCharset(@TempDir Path dir) throws Exception {
        File bom = dir.resolve("bom.txt").toFile();
        Files.write(bom.toPath(), new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'});
        File utf8 = dir.resolve("utf8.txt").toFile();
        Files.write(utf8.toPath(), "中文".getBytes(StandardCharsets.UTF_8));
        File gbk = dir.resolve("gbk.txt").toFile();
        Files.write(gbk.toPath(), "中文".getBytes(Charset.forName("GBK")));
        assertEquals("UTF-8", FileUtil.getFileCharset(bom));
        assertEquals("UTF-8", FileUtil.getFileCharset(utf8));
        assertEquals("GBK", FileUtil.getFileCharset(gbk));
    }

    @Test
    void split() {
        assertEquals(Arrays.asList(1, 20, 3), StringUtil.split(" 1, 20,,3 ,", ",", Integer::valueOf));
        assertEquals(Arrays.asList("a.b", "c"), StringUtil.split("a.b|c", "|", s -> s));
        assertEquals(Collections.emptyList(), StringUtil.split(null, ",", Integer::valueOf));
    }

    @Test
    void uploadPath(@TempDir Path dir) {
        new UploadPathConfig().setUploadPath(dir + "/up/../upload");
        Path root = dir.resolve("upload");
        assertEquals(root, UploadPathConfig.getUploadPath());
        assertTrue(root.toFile().isDirectory());
        assertTrue(UploadPathConfig.isUploadPath("x/a.txt"));
        assertTrue(UploadPathConfig.isUploadPath(root.resolve("a.txt").toString()));
        assertFalse(UploadPathConfig.isUploadPath(dir.resolve("other/a.txt").toString()));
        assertEquals(root.resolve("b.txt"), UploadPathConfig.getFullPath("x/../b.txt"));
        assertEquals(Path.of("/tmp/c.txt"), UploadPathConfig.getFullPath("/tmp/c.txt"));
        assertEquals(root.resolve("x/a.txt").toString(), UploadPathConfig.getFileFullPath("x/a.txt"));
    }
}
