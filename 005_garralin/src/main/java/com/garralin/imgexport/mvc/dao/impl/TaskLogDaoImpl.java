/*
 * Keeps one growing log text per task as a field in a single Redis hash keyed by task id. Each new
 * line is prefixed with the current time in milliseconds and ends with a newline.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.dao.ITaskLogDao;
import com.garralin.imgexport.redis.RedisTopic;

import java.util.Date;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class TaskLogDaoImpl implements ITaskLogDao {

	@Autowired
	private StringRedisTemplate redis;
	
	/**
	 * Appends by reading the stored text, concatenating the new line, and writing the result back.
	 * For example, logging "x" for a task whose stored text is "t1 : a\n" stores "t1 : a\n<millis>
	 * : x\n".
	 */
	@Override
	public void addTaskLog(String taskId, String log) throws Exception {
		boolean hasKey = redis.opsForHash().hasKey(RedisTopic.LOG_TASK_KEY.toString(), taskId);
		log = formatLogLine(log);
		if(hasKey) {
			log = redis.opsForHash().get(RedisTopic.LOG_TASK_KEY.toString(), taskId) + log;
		}
		redis.opsForHash().put(RedisTopic.LOG_TASK_KEY.toString(), taskId, log);		
	}

	@Override
	public String getTaskLog(String taskId) throws Exception {
		// A task with no log makes get return null, which is passed back as null.
		return Objects.toString(redis.opsForHash().get(RedisTopic.LOG_TASK_KEY.toString(), taskId), null);
	}

	@Override
	public void deleteTaskLog(String taskId) throws Exception {
		redis.opsForHash().delete(RedisTopic.LOG_TASK_KEY.toString(), taskId);

	}

	@Override
	public void clearAllLog() throws Exception {
		// Deletes the whole hash, so every task's log is removed.
		redis.delete(RedisTopic.LOG_TASK_KEY.toString());

	}

	private String formatLogLine(String log) {
		return new Date().getTime() + " : " + log + "\n";
	}
}
