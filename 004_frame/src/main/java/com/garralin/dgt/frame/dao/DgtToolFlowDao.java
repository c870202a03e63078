package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.entity.DgtToolFlow;

import java.util.List;

/**
* @description  数据库访问层
 *
*/
public interface DgtToolFlowDao {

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
    int insert(DgtToolFlow record);

    /**
     * 动态插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insertSelective(DgtToolFlow record);

    /**
     * 根据主键id查询
     *
     * @param id 主键id
     * @return 对象
     */
    DgtToolFlow selectByPrimaryKey(String id);

    /**
     * 动态更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKeySelective(DgtToolFlow record);

    /**
     * 更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKey(DgtToolFlow record);

    /**
     * Returns every flow with no filter or paging.
     */
    List<DgtToolFlow> selectAll();

    /**
     * Filters by category string; an empty list means nothing in that category.
     */
    List<DgtToolFlow> selectByCategory(String category);
}
