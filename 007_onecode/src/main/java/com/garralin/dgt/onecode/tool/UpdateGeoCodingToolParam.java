/*
 * Parameter holder for a geo-coding update tool, passed through the IToolParam interface; every
 * field is a plain string identifier except the overwrite flag.
 */
package com.garralin.dgt.onecode.tool;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode; overwrite stays true unless a caller sets it
 * false or null.
 */
@Data
public class UpdateGeoCodingToolParam implements IToolParam {
    /**
     * 地类名称字段
     */
    private String dlmcField;

    /**
     * 数据自然年
     */
    private String dataYear;

    /**
     * 图数据库服务编码
     */
    private String graphDbKey;

    /**
     * 是否覆盖
     */
    private Boolean overwrite = true;

    /**
     * 上期库数据集id
     */
    private String previousDatasetId;

    /**
     * 变化图斑数据集id
     */
    private String changeDatasetId;
}
