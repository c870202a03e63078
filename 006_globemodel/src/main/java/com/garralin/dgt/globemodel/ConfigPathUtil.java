/*
 * Resolves the globe-model configuration directory from the "project.globe-model-config-path"
 * setting as an absolute path, creating it and any missing parents when absent.
 */
package com.garralin.dgt.globemodel;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.common.web.EnvironmentConfig;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigPathUtil {
    private static final Logger log = LoggerFactory.getLogger(UploadPathConfig.class);

    public static Path getConfigPath() {
        Path uploadPath =  Paths
                .get(EnvironmentConfig.getProperty("project.globe-model-config-path"))
                .toAbsolutePath();
        //建目录
        try {
            File file = uploadPath.toFile();
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            // A failed creation is only logged; the caller still receives the path and must cope
            // with it being absent.
            log.error("服务数据加工目录创建失败", e);
        }
        return uploadPath;
    }
}
