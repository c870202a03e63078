/*
 * Lombok @Data holder of a named tool flow record with a group and a category.
 */
package com.garralin.dgt.frame.entity;

import lombok.Data;

/**
 * @Description: 工具流程（tbdgt_toolflow），tools 为逗号分隔的工具id
 */
@Data
public class DgtToolFlow {
    private String id;
    private String name;
    private String group;
    private String tools;
    private String category;
}
