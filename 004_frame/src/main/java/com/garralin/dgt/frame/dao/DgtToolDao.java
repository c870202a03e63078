package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.entity.DgtTool;

import java.util.List;

/**
* @description  数据库访问层
 *
*/
public interface DgtToolDao {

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
    int insert(DgtTool record);

    /**
     * 动态插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insertSelective(DgtTool record);

    /**
     * 根据主键id查询
     *
     * @param id 主键id
     * @return 对象
     */
    DgtTool selectByPrimaryKey(String id);

    /**
     * 动态更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKeySelective(DgtTool record);

    /**
     * 更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKey(DgtTool record);

    /**
     * 查询全部
     * @return
     */
    List<DgtTool> selectAll();
}
