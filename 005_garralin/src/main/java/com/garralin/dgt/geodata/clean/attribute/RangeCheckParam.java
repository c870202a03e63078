/*
 * Carries the settings RangeCheckTool reads. The batch flag and vector formats steer splitting in
 * batchDataStriping. The sample path is only logged. The layers text is parsed as a JSON object
 * whose keys are layer names; each value is itself an object mapping a field name to value-domain
 * text, which the tool turns into an allowed list through ToolHelper.codes.
 */
package com.garralin.dgt.geodata.clean.attribute;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

import java.util.List;

/**
 * <p>
 * 取值范围检查参数对象
 * </p>
 */
public class RangeCheckParam implements IToolParam {
    /**
     * 是否是批量体检
     */
    private boolean batch;
    /**
     * 矢量格式
     */
    private List<VectorFormatEnum> vectorFormats;
    /**
     * 样例数据
     */
    private String samplePath;
    /**
     * 图层数据
     */
    private String layers;

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public List<VectorFormatEnum> getVectorFormats() {
        return vectorFormats;
    }

    public void setVectorFormats(List<VectorFormatEnum> vectorFormats) {
        this.vectorFormats = vectorFormats;
    }

    public String getSamplePath() {
        return samplePath;
    }

    public void setSamplePath(String samplePath) {
        this.samplePath = samplePath;
    }

    public String getLayers() {
        return layers;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }

}
