package com.garralin.dgt.frame.dao;

import com.garralin.dgt.frame.dto.TaskLogDTO;
import com.garralin.dgt.frame.entity.DgtTaskLog;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
* @description 执行日志表(DgtTaskLog)表数据库访问层
 *
*/
public interface DgtTaskLogDao {

    /**
     * 插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insert(DgtTaskLog record);

    /**
     * 插入
     *
     * @param record 对象
     * @return 有效行数
     */
    int insertSelective(DgtTaskLog record);

    /**
     * 查询日志列表
     * @param itemId
     * @param toolId
     * @return
     */
    List<TaskLogDTO> selectLogs(@Param("itemId") String itemId,
                                @Param("toolId") String toolId);
}
