/*
 * Stored extract scheme; layers is the JSON text of the list that ExtractSchemeDTO carries as
 * objects.
 */
package com.garralin.dgt.frame.entity;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 提取方案（tbdgt_extractscheme），layers 为图层配置的JSON
 */
@Data
public class DgtExtractScheme {
    private String id;
    private String name;
    private String type;
    private String layers;
    private Date createTime;
}
