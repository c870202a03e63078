package com.garralin.adf.dms.config.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultDTO;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.DataPackage;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.adf.dms.config.filemodel.FileModelNode;
import com.garralin.adf.dms.config.filemodel.ScanFileResultParam;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class FileModelServiceTest {
    @TempDir
    Path tmp;

    private void tree() throws IOException {
        for (String f : new String[]{"a/项目基本信息表.xlsx", "a/批复.pdf", "a/设计.docx", "a/dem.tif", "a/roads.shp", "a/roads.dbf",
                "a/base.gdb/a00000001.gdbtable", "b/批复.pdf", "c/readme.txt"}) {
            Path p = tmp.resolve(f);
            Files.createDirectories(p.getParent());
            Files.write(p, new byte[1]);
        }
    }

    @Test
    void scanAgainstSeedModel() throws IOException {
        tree();
        DataPackage pkg = new DataPackage(JSON.parseObject(FileModelService.readSeed("project-package"), FileModelNode.class));
        ScanResultDTO result = pkg.scanFile(tmp.toString(), true);
        assertEquals(2, result.getDataCount());
        assertEquals(1, result.getInvalidCount());
        List<ScanFileResultParam> params = pkg.getScanFileResultParams();
        assertEquals(2, params.size());
        for (int i = 0; i < 2; i++)
            assertEquals(params.get(i).getMainFilePath(), result.getScanResultItems().get(i).getMainFilePath());
        assertTrue(params.get(0).getScanResult());
        assertFalse(params.get(1).getScanResult());
        assertEquals("不通过:缺少[项目基本信息表, 初步设计报告]", result.getScanResultItems().get(1).getCheckStatus());

        DmFileData data = params.get(0).getData();
        assertEquals("a", data.getDataName());
        assertEquals(tmp.resolve("a").toString(), data.getSrcMainPath());
        assertEquals(List.of("/项目资料包/项目基本信息表", "/项目资料包/立项批复文件", "/项目资料包/初步设计报告",
                "/项目资料包/矢量数据", "/项目资料包/矢量数据库", "/项目资料包/栅格数据"),
                data.getFiles().stream().map(FileDataUnit::getPackagePath).collect(Collectors.toList()));
        FileDataUnit gdb = data.getFiles().get(4);
        assertEquals(tmp.resolve("a/base.gdb").toString(), gdb.getFileSourceLocation());
        assertEquals(List.of("VectorFolder"), gdb.getProperties());
        assertEquals(List.of("RasterFile"), data.getFiles().get(5).getProperties());

        DmFileData back = JSON.parseObject(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect), DmFileData.class);
        assertEquals(data, back);

        assertEquals(1, pkg.scanFile(tmp.resolve("a").toString(), true).getDataCount());
    }

    @Test
    void serviceOverPostgres() throws IOException {
        tree();
        FileModelService service = new FileModelService(new JdbcTemplate(
                new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/dgt", "dgt", "dgt")));
        service.init();
        service.init();
        DataPackage pkg = service.getDataPackage("vector-raster");
        assertEquals(1, pkg.scanFile(tmp.toString(), true).getDataCount());
        assertEquals(tmp.resolve("a").toString(), pkg.getScanFileResultParams().get(0).getMainFilePath());
        assertEquals("文件模型不存在", assertThrows(RuntimeException.class, () -> service.getDataPackage("none")).getMessage());
    }
}
