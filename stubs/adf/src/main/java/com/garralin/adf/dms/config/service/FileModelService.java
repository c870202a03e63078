// Stand-in for the vendor framework's FileModelService: file models stored in tbdm_filemodel.
package com.garralin.adf.dms.config.service;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.dms.config.filemodel.DataPackage;
import com.garralin.adf.dms.config.filemodel.FileModelNode;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

import javax.annotation.PostConstruct;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@Service
public class FileModelService {
    /** Seed models shipped as adf/filemodel/{id}.json. */
    static final String[] SEEDS = {"project-package", "vector-raster"};

    private final JdbcTemplate jdbcTemplate;

    public FileModelService(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @PostConstruct
    public void init() throws IOException {
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS tbdm_filemodel (id varchar(64) PRIMARY KEY, name varchar(200), content text)");
        for (String id : SEEDS) {
            String content = readSeed(id);
            jdbcTemplate.update("INSERT INTO tbdm_filemodel (id, name, content) VALUES (?, ?, ?) ON CONFLICT (id) DO NOTHING",
                    id, JSON.parseObject(content, FileModelNode.class).getName(), content);
        }
    }

    /** A new package per call, as it holds the state of its last scan. */
    public DataPackage getDataPackage(String modelId) {
        List<String> rows = jdbcTemplate.queryForList("SELECT content FROM tbdm_filemodel WHERE id = ?", String.class, modelId);
        if (rows.isEmpty()) throw new RuntimeException("文件模型不存在");
        return new DataPackage(JSON.parseObject(rows.get(0), FileModelNode.class));
    }

    static String readSeed(String id) throws IOException {
        try (InputStream in = new ClassPathResource("adf/filemodel/" + id + ".json").getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }
}
