// Stand-in for the vendor framework's UploadPathConfig (the real one cannot be had): the upload root folder.
package com.garralin.adf.dms.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.nio.file.Path;
import java.nio.file.Paths;

@Component
public class UploadPathConfig {
    private static Path uploadPath;

    /** Makes the setting absolute and normalised, and creates the folder. */
    @Value("${project.upload-path:upload}")
    public void setUploadPath(String path) {
        uploadPath = Paths.get(path).toAbsolutePath().normalize();
        uploadPath.toFile().mkdirs();
    }

    public static Path getUploadPath() {
        return uploadPath;
    }

    /** A relative path resolved under the upload root; an absolute path as is. */
    public static Path getFullPath(String p) {
        Path path = Paths.get(p);
        return path.isAbsolute() ? path : uploadPath.resolve(path).normalize();
    }

    public static String getFileFullPath(String p) {
        return p == null || p.isEmpty() ? p : getFullPath(p).toString();
    }

    /** True for a relative path or one under the upload root. */
    public static boolean isUploadPath(String p) {
        if (p == null) {
            return false;
        }
        Path path = Paths.get(p);
        return !path.isAbsolute() || path.normalize().startsWith(uploadPath);
    }
}
