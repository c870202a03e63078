package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.entity.DgtTaskItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description 任务子项表(DgtTaskItem)表数据库访问层
 *
*/
public interface DgtTaskItemDao {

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
    int insert(DgtTaskItem record);

    /**
     * 动态插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insertSelective(DgtTaskItem record);

    /**
     * 根据主键id查询
     *
     * @param id 主键id
     * @return 对象
     */
    DgtTaskItem selectByPrimaryKey(String id);

    /**
     * 动态更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKeySelective(DgtTaskItem record);

    /**
     * 更新
     *
     * @param record 对象
     * @return 有效行数
     */
    int updateByPrimaryKey(DgtTaskItem record);

    /**
     * 更新状态
     * @param taskItem
     * @return
     */
    int updateStatus(DgtTaskItem taskItem);

    /**
     * 重置状态
     * @param taskId
     * @return
     */
    int resetStatus(String taskId);

    /**
     * 查询任务项列表
     * @param taskId
     * @param status
     * @return
     */
    List<DgtTaskItem> selectByTaskId(@Param("taskId") String taskId,
                                     @Param("status") List<Integer> status,
                                     @Param("keyword") String keyword);

    /**
     * Counts the items of one task whose status code is in the given list, for example Ready and
     * Processing codes 0 and 2 to get pending work. The result is boxed and may be null.
     */
    Integer selectCountByStatus(@Param("taskId") String taskId,
                                @Param("status") List<Integer> status);
}
