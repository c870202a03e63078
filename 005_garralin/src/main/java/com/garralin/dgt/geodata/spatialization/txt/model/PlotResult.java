/*
 * Lombok data holder for one plot's check outcome: its plot number, a pass flag and the list of
 * specific problems.
 */
package com.garralin.dgt.geodata.spatialization.txt.model;

import lombok.Data;

import java.util.List;

@Data
public class PlotResult {
    private String DKBH;//地块编号
    private String SFTG;//是否通过
    private List<String> JTWT;//具体问题
}
