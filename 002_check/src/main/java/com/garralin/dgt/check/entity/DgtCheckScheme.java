/*
 * Stored check scheme; tools is the JSON text of the list that CheckSchemeDTO carries as objects.
 */
package com.garralin.dgt.check.entity;

import lombok.Data;

/**
 * @Description: 质检方案（tbdgt_checkscheme），tools 为工具列表的JSON
 */
@Data
public class DgtCheckScheme {
    private String id;
    private String name;
    private String group;
    private String fileModelId;
    private String category;
    private String tools;
}
