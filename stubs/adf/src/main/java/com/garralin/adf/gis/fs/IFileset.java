// Stand-in for the vendor framework's file/folder entry of a file storage (the real one cannot be had).
package com.garralin.adf.gis.fs;

import java.util.List;

public interface IFileset {
    /** File name with its extension. */
    String getName();

    String getFullPath();

    boolean getIsDirectory();

    /** Children sorted by name; empty for a file. */
    List<IFileset> listFiles();

    IFileStorage getFileStorage();
}
