/*
 * Full extract scheme: the id, name and type of the simple form plus its layer settings.
 */
package com.garralin.dgt.frame.dto.extract;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 提取方案（含图层配置）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ExtractSchemeDTO extends ExtractSchemeSimpleDTO {
    private List<ExtractSchemeLayerDTO> layers;
}
