/*
 * Declares the shared run-state store for exports: an overall TaskStateEnum, waiting task ids, the
 * working task, the tiles currently in work and a clip status string.
 */
package com.garralin.imgexport.mvc.dao;

import com.garralin.imgexport.redis.TaskStateEnum;

import java.util.List;

/**
 * @Description:任务管理
 */
public interface IControlDao {
	TaskStateEnum getTaskState()throws Exception;

	void setTaskState(TaskStateEnum state)throws Exception;

	void addWaitingTaks(String taskId)throws Exception;

	/**
	 * Returns a single id, so waiting tasks are read one at a time.
	 */
	String getFirstWaitingTask()throws Exception;

	void removeWaitingTask(String taskId) throws Exception;

	void addWorkingTask(String taskId)throws Exception;

	String getWorkingTask()throws Exception;

	void removeWorkingTask(String taskId)throws Exception;

	void addWorkingTile(String tileId)throws Exception;

	List<String> getAllWorkingTile()throws Exception;

	/**
	 * removeWorkingTile is the only method in this interface that declares no checked exception.
	 */
	void removeWorkingTile(String tileId);

	void removeAllWorkingTile()throws Exception;

	/**
	 * Clip status moves through ready, working and over for each clip node URL.
	 */
	void setClipReadey()throws Exception;

	void setClipWorking(String clipNodeUrl)throws Exception;
	void removeClipWorking(String clipNodeUrl)throws Exception;

	/**
	 * Clip status is returned as one string, while setClipWorking, removeClipWorking and
	 * setClipOver take a node URL.
	 */
	String getClipStatus()throws Exception;

	void setClipOver(String clipNodeUrl)throws Exception;

	void setAllClipOver()throws Exception;

	void clearWorkerSpaces()throws Exception;

}
