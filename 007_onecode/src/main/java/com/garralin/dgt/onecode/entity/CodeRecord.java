/*
 * Per-dataset coding record with its year, business class code, previous dataset and year, and
 * coding time.
 */
package com.garralin.dgt.onecode.entity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodeRecord {
    private String datasetId;

    private String dataYear;

    private String bizClassCode;

    private String previousDatasetId;

    private String previousYear;

    private Date codingTime;
}
