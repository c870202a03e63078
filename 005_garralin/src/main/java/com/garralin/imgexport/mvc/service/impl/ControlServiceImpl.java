/*
 * Spring service that manages tile export tasks on top of state held by several DAOs. add builds a
 * TaskBean from string arguments and two JSON payloads. It rejects the request when both a working
 * task and a waiting task exist; otherwise it stores the task, writes a log entry and queues the
 * id as waiting. delete and clearAll remove task records and reset the tile counters, cache and
 * worker spaces, which are shared by all tasks. clearAll also wipes nodes, config and logs.
 * getPercent derives progress from the remaining and total tile counts.
 */
package com.garralin.imgexport.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.garralin.imgexport.model.tile.GridConfigModel;
import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.bean.consumer.ConsumerConfigBean;
import com.garralin.imgexport.mvc.dao.ICacheDao;
import com.garralin.imgexport.mvc.dao.IClipNodeDao;
import com.garralin.imgexport.mvc.dao.IConfigDao;
import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.mvc.dao.ITaskDao;
import com.garralin.imgexport.mvc.dao.ITaskLogDao;
import com.garralin.imgexport.mvc.dao.ITileDao;
import com.garralin.imgexport.mvc.dao.ITileNodeDao;
import com.garralin.imgexport.mvc.service.IControlService;
import com.garralin.imgexport.redis.SaveTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ControlServiceImpl implements IControlService {
    @Autowired
    private ITaskDao taskDao;

    @Autowired
    private ITaskLogDao taskLogDao;

    @Autowired
    private IControlDao controlDao;

    @Autowired
    private ITileDao tileDao;

    @Autowired
    private ICacheDao cacheDao;

    @Autowired
    private IClipNodeDao clipNodeDao;

    @Autowired
    private IConfigDao configDao;

    @Autowired
    private ITileNodeDao tileNodeDao;



    @Override
    public String add(String gridConfig, String taskName, String exportSize, String saveType, String controlId,String consumerConfig)
            throws Exception {
        // The same random id links the task record, its consumer config, its log and its
        // waiting-queue entry.
        String id = UUID.randomUUID().toString();
        TaskBean taskBean = new TaskBean();
        taskBean.setId(id);
        taskBean.setTaskName(taskName);
        // A null or non-numeric exportSize throws NumberFormatException here, before anything is
        // stored.
        taskBean.setExportSize(Integer.parseInt(exportSize));
        taskBean.setSaveType(SaveTypeEnum.getEnum(saveType));
        taskBean.setControlId(controlId);
        // A new task starts inactive, incomplete and error-free, and its start time is in epoch
        // milliseconds.
        taskBean.setActive(false);
        taskBean.setComplete(false);
        taskBean.setWithError(false);
        taskBean.setStartTime(new Date().getTime());

        GridConfigModel gcm = JSON.parseObject(gridConfig,GridConfigModel.class);
        taskBean.setGridConfigModel(gcm);
        ConsumerConfigBean consumerConfigBean = JSON.parseObject(consumerConfig,ConsumerConfigBean.class);
        consumerConfigBean.setId(id);

        taskBean.setConsumerConfig(consumerConfigBean);

        // The request is refused only when both a working and a waiting task exist. For example,
        // with working "t1" and no waiting task, the new task is still queued.
        String taskId = controlDao.getWorkingTask();
        String wtaskId = controlDao.getFirstWaitingTask();
        if(taskId != null && wtaskId != null){
            throw new RuntimeException("已存在执行中的瓦片导出任务！");
        }

        // All writes happen after the check, so a rejected request leaves no record, log or queue
        // entry.
        taskDao.addTask(taskBean);
        taskLogDao.addTaskLog(id,"新增任务: "+taskName);
        controlDao.addWaitingTaks(id);
        return id;
    }

    @Override
    public List<TaskBean> list() throws Exception {
        List<TaskBean> old = taskDao.getAllTask();
        List<TaskBean> nList = new ArrayList<>();
        // The list is walked from its end, so a stored [a, b, c] is returned as [c, b, a].
        for(int i=old.size()-1;i>=0;i--){
            nList.add(old.get(i));
        }

        return nList;
    }

    @Override
    public void delete(String id) throws Exception {
        // The working id is read before the task is removed, so the reset decision uses the state
        // at the time of the call.
        String workingId = controlDao.getWorkingTask();
        taskDao.removeTask(id);
        taskLogDao.deleteTaskLog(id);
        controlDao.removeWaitingTask(id);
        // Tile, cache and worker state are global rather than per task, so they are only reset
        // when no other task is running.
        if (workingId == null || workingId.equals(id)) {
            tileDao.clearTileInfo();
            tileDao.clearTotalCount();
            tileDao.clearErrorTileInfo();
            tileDao.clearTaskErrorInfo();
            cacheDao.clearCache();
            controlDao.clearWorkerSpaces();
        }
    }

    @Override
    public TaskBean get(String id) throws Exception {
        return taskDao.getTask(id);
    }

    @Override
    public void clearAll() throws Exception {
        // This clears everything the injected DAOs hold, including node registries, config and
        // logs, not only task data.
        taskDao.clearAllTask();
        cacheDao.clearCache();
        tileDao.clearTileInfo();
        tileDao.clearErrorTileInfo();
        tileDao.clearTaskErrorInfo();
        tileDao.clearTotalCount();
        controlDao.clearWorkerSpaces();
        clipNodeDao.clearClipNode();
        configDao.clearConfig();
        tileNodeDao.clearAllTileNode();
        taskLogDao.clearAllLog();
    }

    @Override
    public void stopWorkingTask()  throws Exception{
        // It takes no task id; one control DAO call marks clip work as over.
        controlDao.setAllClipOver();
    }

    @Override
    public double  getPercent(){
        try {
            // Example: with total 200 and popSize 50, the result is (200 - 50) / 200 = 0.75. Any
            // exception while reading or converting the counts returns 0.
            double popSize = Integer.valueOf(tileDao.getPopSize()).doubleValue();
            double total = Integer.valueOf(tileDao.getTotalCount()).doubleValue();
            return (total-popSize)/total;
        }catch (Exception e){
            return 0d;
        }
    }

    @Override
    public String getTaskLog(String id) throws Exception {
        return taskLogDao.getTaskLog(id);
    }
}
