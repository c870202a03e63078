/*
 * Declares tile id bookkeeping: ids are added singly or as a list and read back one string at a
 * time. It also keeps total and error counters, and error entries that can be moved to the execute
 * list or saved under a task id.
 */
package com.garralin.imgexport.mvc.dao;

import java.util.List;

/**
 * @Description:瓦片信息管理
 */
public interface ITileDao {
	void addTileInfo(String id)throws Exception;

	void addListTileInfoToPop(List<String> ids)throws Exception;

	String getTileInfoByPop()throws Exception;

	void clearTileInfo()throws Exception;

	void addTotalCount()throws Exception;

	int getTotalCount()throws Exception;

	void clearTotalCount()throws Exception;

	/**
	 * Unlike the methods around it, addErrorTileInfo declares no checked exception.
	 */
	void addErrorTileInfo(String str);

	int getErrorTotalCount()throws Exception;

	void clearErrorTileInfo()throws Exception;

	void errorListChangeToExecuteList()throws Exception;

	void errorListSaveToTaskErrorInfo(String taskId)throws Exception;

	List<String> getTaskErrorInfo(String taskId)throws Exception;

	void removeTaskErrorInfo(String taskId)throws Exception;

	void clearTaskErrorInfo()throws Exception;

	int getPopSize()throws Exception;

}
