/*
 * Plain parameter holder for a tool, implementing IToolParam, that carries a reserve-info Excel
 * path, a report path and a list of indicator names. The fields are only set and read through
 * matching setters and getters, with no validation, so any unset field reads back as null.
 */
package com.garralin.dgt.customtool.bayu;

import com.garralin.dgt.frame.tools.IToolParam;

import java.util.List;

public class ProjectReserveInfoCheckParam implements IToolParam {

    /**
     * 储量信息Excel文件路径
     */
    private String reserveInfoExcelPath;

    /**
     * 初步设计报告文件路径
     */
    private String preliminaryDesignReportPath;

    /**
     * 需要核对的指标项列表
     */
    private List<String> checkIndicators;

    public String getReserveInfoExcelPath() {
        return reserveInfoExcelPath;
    }

    public void setReserveInfoExcelPath(String reserveInfoExcelPath) {
        this.reserveInfoExcelPath = reserveInfoExcelPath;
    }

    public String getPreliminaryDesignReportPath() {
        return preliminaryDesignReportPath;
    }

    public void setPreliminaryDesignReportPath(String preliminaryDesignReportPath) {
        this.preliminaryDesignReportPath = preliminaryDesignReportPath;
    }

    public List<String> getCheckIndicators() {
        return checkIndicators;
    }

    /**
     * The caller's list is kept by reference rather than copied.
     */
    public void setCheckIndicators(List<String> checkIndicators) {
        this.checkIndicators = checkIndicators;
    }
}
