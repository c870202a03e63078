/*
 * MyBatis data access interface for CodeEntityClass records, with single, batch and whole-table
 * deletes and inserts plus lookups by key, code and level.
 */
package com.garralin.dgt.onecode.dao;

import com.garralin.dgt.onecode.entity.CodeEntityClass;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CodeEntityClassDao {
    int deleteByPrimaryKey(String id);

    int deleteAll();

    int batchDeleteByIds(@Param("ids") List<String> ids);

    int insert(CodeEntityClass record);


    int batchInsert(@Param("list") List<CodeEntityClass> list);

    int insertSelective(CodeEntityClass record);

    CodeEntityClass selectByPrimaryKey(String id);



    int updateByPrimaryKeySelective(CodeEntityClass record);

    int updateByPrimaryKey(CodeEntityClass record);

    List<CodeEntityClass> selectAll();

    Integer queryMaxLevel();

    List<CodeEntityClass> selectByLevel(Integer level);

    CodeEntityClass selectByCode(String code);
}
