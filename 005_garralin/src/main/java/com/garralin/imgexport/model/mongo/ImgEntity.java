package com.garralin.imgexport.model.mongo;

import lombok.Data;

/** A tile in the TDT document layout, keyed by filename. */
@Data
public class ImgEntity {
    /**
     * Unique per collection; ImgMongoDaoImpl skips or rejects tiles whose filename is already
     * stored.
     */
    private String filename;
    private String contentType;
    private int length;
    private String md5;
    private byte[] data;
    private long createTime;
    private String lyr;
    private String prj;
    private String t;
    private int x;
    private int y;
    private int l;
}
