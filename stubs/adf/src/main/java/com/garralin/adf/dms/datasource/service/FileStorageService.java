// Stand-in for the vendor framework's FileStorageService: file storages are local folders only.
package com.garralin.adf.dms.datasource.service;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.gis.fs.IFileStorage;
import com.garralin.adf.gis.fs.directory.DirectoryFileStorage;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import java.io.File;
import org.springframework.stereotype.Service;

@Service
public class FileStorageService {

    /** The folder holding path (or path itself when it has no parent). */
    public IFileStorage openFileStorageByFilePath(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        DirectoryFileStorage storage = new DirectoryFileStorage(parent == null ? path : parent.getPath(), null, null);
        storage.connect();
        return storage;
    }

    /** filePath may be relative to the upload folder; null when it cannot be opened. */
    public IFeatureWorkspace openFileLayerWorkspace(String filePath) {
        return WorkspaceUtil.openLocalFileGeodatabase(UploadPathConfig.getFileFullPath(filePath));
    }
}
