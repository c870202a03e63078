package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.entity.DgtTaskSubItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description 任务子项子项表(DgtTaskSubItem)表数据库访问层
 *
*/
public interface DgtTaskSubItemDao {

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
    int insert(DgtTaskSubItem record);

    /**
     * 批量插入
     * @param list
     * @return
     */
    int batchInsert(@Param("list")List<DgtTaskSubItem> list);

    /**
     * 根据主键id查询
     *
     * @param id 主键id
     * @return 对象
     */
    DgtTaskSubItem selectByPrimaryKey(String id);

    /**
     * 根据任务项id查询
     * @param taskItemId
     * @return
     */
    List<DgtTaskSubItem> selectByTaskItemId(String taskItemId);

    /**
     * 根据任务项id列表查询
     * @param taskItemIdList
     * @return
     */
    List<DgtTaskSubItem> selectByTaskItemIdList(@Param("list") List<String> taskItemIdList);

    /**
     * 更新状态
     * @param taskSubItem
     * @return
     */
    int updateStatus(DgtTaskSubItem taskSubItem);
}
