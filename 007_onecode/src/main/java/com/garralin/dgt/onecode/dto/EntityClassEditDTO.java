/*
 * Carries an entity class's id, code, name and its special-data configurations for editing.
 */
package com.garralin.dgt.onecode.dto;

import java.util.List;

import lombok.Data;

/**
 * 实体分类编辑对象
 */
@Data
public class EntityClassEditDTO {
    private String id;
    private String code;
    private String name;
    private List<EntityClassSpecialDataDTO> specialDatasets;
}
