package com.garralin.imgexport.mvc.service;

import com.garralin.imgexport.mvc.bean.TaskBean;

import java.util.List;

public interface IControlService {

    /**
     * 添加任务
     * @param taskName
     * @param consumerConfig
     * @return
     * @throws Exception
     */
    public String add(String gridConfig,String taskName,String exportSize,String saveType,String controlId,String consumerConfig) throws Exception;

    /**
     * 获取全部任务
     * @return
     * @throws Exception
     */
    public List<TaskBean> list() throws Exception;

    /**
     * 删除任务
     * @param id
     * @throws Exception
     */
    public void delete(String id) throws Exception;

    /**
     * 根据id获取任务
     * @param id
     * @return
     * @throws Exception
     */
    public TaskBean get(String id) throws Exception;

    /**
     * Returns the stored log text for the given task id.
     */
    public String getTaskLog(String id)  throws Exception;

    public void stopWorkingTask()  throws Exception;

    /**
     * Fraction of tiles already popped, from 0 to 1; returns 0 when the counts cannot be read.
     */
    public double  getPercent();

    /**
     * Wipes tasks, caches, tile counters, nodes, config and logs together.
     */
    public void clearAll() throws Exception;
}
