package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.entity.DgtExtractScheme;

import java.util.List;

/**
* @description 数据抽取方案表(DgtExtractScheme)表数据库访问层
 *
*/
public interface DgtExtractSchemeDao {

    /**
     * 删除
     *
     * @param id 主键id
     * @return 有效行数
     */
    int deleteByPrimaryKey(String id);

    /**
     * 插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insert(DgtExtractScheme record);

    /**
     * 根据主键id查询
     *
     * @param id 主键id
     * @return 对象
     */
    DgtExtractScheme selectByPrimaryKey(String id);

    /**
     * 更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKey(DgtExtractScheme record);

    /**
     * Returns every scheme with no filter or paging.
     */
    List<DgtExtractScheme> selectAll();

    /**
     * Returns a list because the name is not treated as unique; an empty list means no match.
     */
    List<DgtExtractScheme> selectByName(String name);
}
