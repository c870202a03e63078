package com.garralin.imgexport.mvc.bean.consumer;

import lombok.Data;

/** Tile target: a MongoDB url + collection, or a folder; suffix is the ImageIO format (png when null). */
@Data
public class TargetBean {
    private String dir;
    private String mongoUrl;
    private String collectionName;
    /**
     * EsriFileDao declares any suffix starting with "jp" as JPEG in conf.xml.
     */
    private String suffix;
    private String lyr;
    private String prj;
    private String time;
}
