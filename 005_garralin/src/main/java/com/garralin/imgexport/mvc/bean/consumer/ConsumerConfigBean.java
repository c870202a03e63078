package com.garralin.imgexport.mvc.bean.consumer;

import lombok.Data;

/** What the render nodes are asked for and where the tiles go. */
@Data
public class ConsumerConfigBean {
    private String id;
    private String serverName;
    private String styleId;
    private String type;
    private int ratio;
    private int tileSize;
    /**
     * Where the tiles go; see TargetBean for the Mongo and folder forms.
     */
    private TargetBean target;
}
