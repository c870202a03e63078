/*
 * Read-only access to check tools, by id or as the whole list.
 */
package com.garralin.dgt.check.dao;

import com.garralin.dgt.check.entity.DgtCheckTool;

import java.util.List;

/**
 * @description 质检工具表(DgtCheckTool)表数据库访问层
 */
public interface DgtCheckToolDao {
    DgtCheckTool selectByPrimaryKey(String id);

    List<DgtCheckTool> selectAll();
}
