// Stand-in for the vendor framework's local-folder file storage (the real one cannot be had).
package com.garralin.adf.gis.fs.directory;

import com.garralin.adf.gis.fs.IFileStorage;
import com.garralin.adf.gis.fs.IFileset;

import java.io.File;
import java.nio.file.Paths;

public class DirectoryFileStorage implements IFileStorage {
    private final File root;

    /** user and password are not used by a local folder. */
    public DirectoryFileStorage(String rootPath, String user, String password) {
        this.root = new File(rootPath).getAbsoluteFile();
    }

    public boolean connect() {
        return root.isDirectory();
    }

    private File resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(root, path);
    }

    @Override
    public IFileset getFile(String path) {
        File f = resolve(path);
        return f.exists() ? new DirectoryFileset(this, f) : null;
    }

    @Override
    public boolean fileExist(String path) {
        return resolve(path).exists();
    }

    @Override
    public String combinePaths(String a, String b) {
        return Paths.get(a, b).toString();
    }

    @Override
    public void close() {
    }
}
