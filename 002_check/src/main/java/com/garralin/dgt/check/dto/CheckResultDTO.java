/*
 * One check result as passed to callers; passed and summary are Booleans, where DgtCheckResult
 * stores Short values.
 */
package com.garralin.dgt.check.dto;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 一条质检结果
 */
@Data
public class CheckResultDTO {
    private String dataName;
    private String layerName;
    private String fieldName;
    private String description;
    private Boolean passed;
    private Boolean summary;
    private Date checkTime;
}
