/*
 * Holds the settings for a structural-norm check: a batch flag, a list of vector formats and a
 * template id string. Unlike the other two parameter objects here, it has no layers or sample
 * path.
 */
package com.garralin.dgt.geodata.clean.attribute;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

import java.util.List;

/**
 * <p>
 * 结构规范检查参数对象
 * </p>
 */
public class StructuralNormCheckParam implements IToolParam {
    /**
     * 是否是批量体检
     */
    private boolean batch = false;
    /**
     * 矢量格式
     */
    private List<VectorFormatEnum> vectorFormats;
    /**
     * 模板id
     */
    private String templateId;

    public List<VectorFormatEnum> getVectorFormats() {
        return vectorFormats;
    }

    public void setVectorFormats(List<VectorFormatEnum> vectorFormats) {
        this.vectorFormats = vectorFormats;
    }

    /**
     * Returns false until setBatch(true) is called, because the field starts as false.
     */
    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
