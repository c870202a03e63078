/*
 * Declares a text log kept per task id that can be appended to, read, deleted or wiped.
 */
package com.garralin.imgexport.mvc.dao;

public interface ITaskLogDao {
    void addTaskLog(String taskId,String str)throws Exception;

    String getTaskLog(String taskId)throws Exception;

    void deleteTaskLog(String taskId)throws Exception;

    void clearAllLog()throws Exception;
}
