package com.garralin.adf.gis.fs.directory;

import com.garralin.adf.gis.fs.IFileset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class DirectoryFileStorageTest {

    @Test
    void browseTree(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("d/b.gdb"));
        Files.createFile(dir.resolve("d/b.gdb/gdb"));
        Files.createFile(dir.resolve("d/c.shp"));
        Files.createFile(dir.resolve("d/a.tif"));
        DirectoryFileStorage storage = new DirectoryFileStorage(dir.toString(), null, null);
        assertTrue(storage.connect());
        assertNull(storage.getFile("missing"));

        IFileset d = storage.getFile("d");
        assertTrue(d.getIsDirectory());
        assertSame(storage, d.getFileStorage());
        List<IFileset> children = d.listFiles();
        assertEquals(List.of("a.tif", "b.gdb", "c.shp"), children.stream().map(IFileset::getName).collect(Collectors.toList()));
        IFileset gdb = children.get(1);
        assertEquals(dir.resolve("d/b.gdb").toString(), gdb.getFullPath());
        assertTrue(storage.fileExist(storage.combinePaths(gdb.getFullPath(), "gdb")));
        assertFalse(children.get(0).getIsDirectory());
        assertTrue(children.get(0).listFiles().isEmpty());
        assertNotNull(storage.getFile(dir.resolve("d/a.tif").toString()));
    }
}
