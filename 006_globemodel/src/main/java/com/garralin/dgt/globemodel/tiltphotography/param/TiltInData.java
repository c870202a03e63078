/*
 * Holds one input layer's name, data and metadata paths and its single-node branch pruning
 * options, with Lombok generating the accessors.
 */
package com.garralin.dgt.globemodel.tiltphotography.param;

import lombok.Data;

@Data
public class TiltInData {
    private String layerName;
    private String dataPath;
    private String metaDataPath;
    private Boolean removeSingleFork; // 是否删除单节点分支
    private Integer removeSingleLevel; // 单节点分支删除层数
}
