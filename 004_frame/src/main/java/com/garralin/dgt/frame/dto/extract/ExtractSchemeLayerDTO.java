/*
 * One layer of an extract scheme: dataset id, source and target names, a condition string and its
 * field mappings.
 */
package com.garralin.dgt.frame.dto.extract;

import java.util.List;

import lombok.Data;

/**
 * @Description: 提取方案图层配置
 */
@Data
public class ExtractSchemeLayerDTO {
    private String datasetId;
    private String srcName;
    private String targetName;
    private String condition;
    private List<ExtractSchemeFieldDTO> fieldsMapping;
}
