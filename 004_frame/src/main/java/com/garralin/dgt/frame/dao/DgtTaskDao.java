package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.entity.DgtTask;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description  数据库访问层
 *
*/
public interface DgtTaskDao {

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
    int insert(DgtTask record);

    /**
     * 动态插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insertSelective(DgtTask record);

    /**
     * 根据主键id查询
     *
     * @param id 主键id
     * @return 对象
     */
    DgtTask selectByPrimaryKey(String id);

    /**
     * 动态更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKeySelective(DgtTask record);

    /**
     * 更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKey(DgtTask record);

    /**
     * 更新状态
     * @param task
     * @return
     */
    int updateStatus(DgtTask task);

    /**
     * 查询待处理列表
     * @param toolId
     * @param status
     * @param types
     * @return
     */
    List<DgtTask> selectByStatus(@Param("toolId") String toolId,
                                 @Param("status") List<Integer> status,
                                 @Param("types")List<Integer> types,
                                 @Param("keyword") String keyword,
                                 @Param("category") String category);
}
