/*
 * Plain parameter holder for a tool, implementing IToolParam, that carries two file path strings
 * and a list of indicator names. Each value is set and read through a matching setter and getter,
 * with no checks or defaults, so any field left unset reads back as null.
 */
package com.garralin.dgt.customtool.bayu;

import com.garralin.dgt.frame.tools.IToolParam;

import java.util.List;

public class ProjectApprovalInfoCheckParam implements IToolParam {

    /**
     * 储量信息Excel文件路径
     */
    private String reserveInfoExcelPath;

    /**
     * 项目批复文件路径
     */
    private String projectApprovalFilePath;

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

    public String getProjectApprovalFilePath() {
        return projectApprovalFilePath;
    }

    public void setProjectApprovalFilePath(String projectApprovalFilePath) {
        this.projectApprovalFilePath = projectApprovalFilePath;
    }

    public List<String> getCheckIndicators() {
        return checkIndicators;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getCheckIndicators.
     */
    public void setCheckIndicators(List<String> checkIndicators) {
        this.checkIndicators = checkIndicators;
    }
}
