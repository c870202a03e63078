/*
 * Carries the settings for one lightweight tilt-photography tool run: the input layers, merge,
 * compression, texture, smoothing and thread options, and the output target. It implements
 * IToolParam, and Lombok generates its accessors. The fields use boxed types, so an option left
 * unset is null rather than zero or false.
 */
package com.garralin.dgt.globemodel.tiltphotography.param;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

import java.util.List;

@Data
public class TiltPhotographyLightweightParam implements IToolParam {
    /**
     * Each entry carries its own single-node pruning settings, apart from the run-wide options
     * below.
     */
    private List<TiltInData> inDataList; // 输入数据列表
    private Integer mergeMode; // 模型融合模式
    private Integer mergeLevels; // 融合层级数
    private Boolean enableDraco; // 是否启用draco压缩
    private String mimeType; // 纹理类型
    private Double geoErrorScale; // 几何误差倍数
    private Double geoCurveThreshold; // 几何曲率合并系数
    private Boolean mergeTileRoot; // 合并根节点为一个瓦片
    private Integer collapseLevels; // 单叉树路径合并层数
    private Boolean enableSmooth; // 是否启用平滑处理
    private Integer smoothIterateNum; // 平滑迭代次数
    private Boolean useModel0;
    private Boolean useModel1;
    private Boolean useModel2;
    private Integer concurrentCount; // 并发线程数
    private String outDataSourceKey;
    private String outDatasetName;
    private String configPath; // 优化文件路径
    private Integer executeModel;
    private String layerName;
    private String tilePath;
}
