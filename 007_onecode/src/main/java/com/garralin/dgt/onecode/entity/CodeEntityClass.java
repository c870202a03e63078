/*
 * A row of the entity-class table plus three fields that are not columns; children holds the same
 * type, so classes can nest into a tree.
 */
package com.garralin.dgt.onecode.entity;

import com.garralin.dgt.onecode.dto.EntityClassSpecialDataDTO;

import java.util.List;

import lombok.Data;

/**
 * 实体分类（tbcode_entityclass）；specialDatasets、children、count 不是表字段
 */
@Data
public class CodeEntityClass {
    private String id;
    private String pid;
    private String code;
    private String name;
    private Integer level;
    private String strSpecialDatasets;
    private List<EntityClassSpecialDataDTO> specialDatasets;
    private List<CodeEntityClass> children;
    private Integer count;
}
