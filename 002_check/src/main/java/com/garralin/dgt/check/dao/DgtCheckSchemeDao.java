/*
 * Data access for check schemes: fetch by id, all or by category, selective insert, update by key
 * and delete by id.
 */
package com.garralin.dgt.check.dao;

import com.garralin.dgt.check.entity.DgtCheckScheme;

import java.util.List;

/**
 * @description 质检方案表(DgtCheckScheme)表数据库访问层
 */
public interface DgtCheckSchemeDao {
    DgtCheckScheme selectByPrimaryKey(String id);

    List<DgtCheckScheme> selectAll();

    List<DgtCheckScheme> selectByCategory(String category);

    int insertSelective(DgtCheckScheme record);

    int updateByPrimaryKey(DgtCheckScheme record);

    int deleteByPrimaryKey(String id);
}
