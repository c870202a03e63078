/*
 * Declares storage of TaskBean records by id, plus two state changes: marking a task running and
 * marking it completed with a progress percent.
 */
package com.garralin.imgexport.mvc.dao;

import com.garralin.imgexport.mvc.bean.TaskBean;

import java.util.List;

/**
 * @Description:任务服务
 */
public interface ITaskDao {

	List<TaskBean> getAllTask() throws Exception;

	void addTask(TaskBean task) throws Exception;

	void updateTask(TaskBean task) throws Exception;

	TaskBean getTask(String taskId) throws Exception;

	void removeTask(String taskId)throws Exception;

	void clearAllTask()throws Exception;

	void setTaskRunning(TaskBean task)throws Exception;

	void setTaskComplated(TaskBean task, double percent)throws Exception;
}
