// Stand-in for the vendor framework's file storage contract (the real one cannot be had).
package com.garralin.adf.gis.fs;

public interface IFileStorage {
    /** An absolute path or one relative to the storage root; null when absent. */
    IFileset getFile(String path);

    boolean fileExist(String path);

    String combinePaths(String a, String b);

    void close();
}
