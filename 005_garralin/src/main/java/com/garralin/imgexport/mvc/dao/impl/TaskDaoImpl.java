/*
 * Keeps task records in a single Redis hash, with each task's id as the field name, so adding a
 * task and updating it perform the same put. The opt field is reloaded from the template at the
 * start of each method that uses it. setTaskRunning and setTaskComplated change the task's flags
 * in memory and then write the whole task back through updateTask.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.dao.ITaskDao;
import com.garralin.imgexport.redis.RedisTopic;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class TaskDaoImpl implements ITaskDao {
	
	@Autowired
	private RedisTemplate<String, TaskBean> redis;
	private HashOperations<String, String, TaskBean> opt;

	@Override
	public List<TaskBean> getAllTask() throws Exception {
		// A put with an id that already exists overwrites the stored task.
		opt = redis.opsForHash();
		return opt.values(RedisTopic.TASK_LIST_KEY.toString());
	}

	@Override
	public void addTask(TaskBean task) throws Exception {
		opt = redis.opsForHash();
		opt.put(RedisTopic.TASK_LIST_KEY.toString(), task.getId(), task);
	}

	@Override
	public void updateTask(TaskBean task) throws Exception {
		opt = redis.opsForHash();
		opt.put(RedisTopic.TASK_LIST_KEY.toString(), task.getId(), task);
	}

	@Override
	public TaskBean getTask(String id) throws Exception {
		opt = redis.opsForHash();
		return opt.get(RedisTopic.TASK_LIST_KEY.toString(), id);
	}

	@Override
	public void removeTask(String id) throws Exception {
		opt = redis.opsForHash();
		opt.delete(RedisTopic.TASK_LIST_KEY.toString(), id);
	}

	/**
	 * Deletes the whole hash, which removes every task in one call.
	 */
	@Override
	public void clearAllTask() throws Exception {
		redis.delete(RedisTopic.TASK_LIST_KEY.toString());
	}

	@Override
	public void setTaskRunning(TaskBean task) throws Exception {
		task.setActive(true);
		this.updateTask(task);				
	}

	/**
	 * Marks the task complete and inactive and stamps the completion time in epoch milliseconds
	 * before writing it back.
	 */
	@Override
	public void setTaskComplated(TaskBean task, double percent) throws Exception {
		task.setComplete(true);
		task.setActive(false);
		task.setCompletedTime(new Date().getTime());
		this.updateTask(task);				
	}

}
