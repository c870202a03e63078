package com.garralin.dgt.check.dao;

import com.garralin.dgt.check.entity.DgtCheckResult;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @description 质检结果表(DgtCheckResult)表数据库访问层
 */
public interface DgtCheckResultDao {
    /**
     * Returns the number of rows inserted.
     */
    int insert(DgtCheckResult record);

    int deleteByTaskItemId(@Param("taskId") String taskId, @Param("taskItemId") String taskItemId);

    /**
     * Ordered by check time, which is the row order of the results export.
     */
    List<DgtCheckResult> selectByTaskId(String taskId);
}
