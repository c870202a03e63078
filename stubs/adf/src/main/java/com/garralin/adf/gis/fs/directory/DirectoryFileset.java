// Stand-in for the vendor framework's entry of a local-folder file storage (the real one cannot be had).
package com.garralin.adf.gis.fs.directory;

import com.garralin.adf.gis.fs.IFileStorage;
import com.garralin.adf.gis.fs.IFileset;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class DirectoryFileset implements IFileset {
    private final DirectoryFileStorage storage;
    private final File file;

    DirectoryFileset(DirectoryFileStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getFullPath() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean getIsDirectory() {
        return file.isDirectory();
    }

    @Override
    public List<IFileset> listFiles() {
        List<IFileset> list = new ArrayList<>();
        File[] children = file.listFiles();
        if (children != null) {
            Arrays.sort(children, Comparator.comparing(File::getName));
            for (File c : children) {
                list.add(new DirectoryFileset(storage, c));
            }
        }
        return list;
    }

    @Override
    public IFileStorage getFileStorage() {
        return storage;
    }
}
