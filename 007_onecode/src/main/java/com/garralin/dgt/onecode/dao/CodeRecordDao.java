/*
 * Data access interface for CodeRecord rows keyed by datasetId, offering insert, update, delete,
 * single lookup and a full listing.
 */
package com.garralin.dgt.onecode.dao;

import com.garralin.dgt.onecode.entity.CodeRecord;

import java.util.List;

public interface CodeRecordDao {
    int deleteByPrimaryKey(String datasetId);

    int insert(CodeRecord record);

    int insertSelective(CodeRecord record);

    CodeRecord selectByPrimaryKey(String datasetId);

    int updateByPrimaryKeySelective(CodeRecord record);

    int updateByPrimaryKey(CodeRecord record);

    List<CodeRecord> selectAll();
}
