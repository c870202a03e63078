/*
 * Exposes task operations over ToolTaskManager and the task, item, sub-item and log DAOs. Creation
 * goes to the manager and is optionally followed by startTask, which refuses a task already
 * processing, resets its items' status and hands the task to the manager to execute. Listing and
 * detail methods page rows with PageHelper and map entities to DTOs. Each DTO gets a percentage
 * progress from the stored success, fail and total counts and a time-cost string from start and
 * end times. Task detail also nests one page of items, each with its sub-items as children.
 */
package com.garralin.dgt.frame.service;

import com.garralin.adf.dms.common.util.DateTimeUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.gis.basic.PageList;
import com.garralin.dgt.frame.constants.TaskStatusEnum;
import com.garralin.dgt.frame.constants.TaskTypeEnum;
import com.garralin.dgt.frame.dao.DgtTaskDao;
import com.garralin.dgt.frame.dao.DgtTaskItemDao;
import com.garralin.dgt.frame.dao.DgtTaskLogDao;
import com.garralin.dgt.frame.dao.DgtTaskSubItemDao;
import com.garralin.dgt.frame.dto.FlowTaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskDTO;
import com.garralin.dgt.frame.dto.TaskItemDTO;
import com.garralin.dgt.frame.dto.TaskLogDTO;
import com.garralin.dgt.frame.entity.DgtTask;
import com.garralin.dgt.frame.entity.DgtTaskItem;
import com.garralin.dgt.frame.entity.DgtTaskSubItem;
import com.garralin.dgt.frame.manager.ToolTaskManager;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ToolTaskService {
    @Resource
    private DgtTaskDao taskDao;
    @Resource
    private DgtTaskItemDao taskItemDao;
    @Resource
    private DgtTaskSubItemDao taskSubItemDao;
    @Resource
    private DgtTaskLogDao taskLogDao;

    @Resource
    private ToolTaskManager taskManager;

    /**
     * 创建一个自动开始任务
     * @param taskCreateDTO
     * @return
     */
    public String createTask(TaskCreateDTO taskCreateDTO) {
        // The manager persists the task; it starts only when startTask is exactly TRUE, so null
        // leaves it created but idle.
        DgtTask impTask = taskManager.createTask(taskCreateDTO);
        if(Boolean.TRUE.equals(taskCreateDTO.getStartTask())) {
            startTask(impTask.getId());
        }
        return impTask.getId();
    }

    /**
     * 创建一个自动开始任务
     * @param taskFlowCreateDTO
     * @return
     */
    public String createTaskFlow(FlowTaskCreateDTO taskFlowCreateDTO) {
        // A flow task needs at least one tool parameter entry and is rejected before anything is
        // created.
        if(taskFlowCreateDTO.getFlowParam() == null || taskFlowCreateDTO.getFlowParam().getToolParamList() == null
        || taskFlowCreateDTO.getFlowParam().getToolParamList().size() == 0) {
            throw new RuntimeException("\u672a\u8f93\u5165\u6d41\u7a0b\u53c2\u6570");
        }
        DgtTask impTask = taskManager.createFlowTask(taskFlowCreateDTO);
        if(Boolean.TRUE.equals(taskFlowCreateDTO.getStartTask())) {
            startTask(impTask.getId());
        }
        return impTask.getId();
    }

    /**
     * 开始任务
     * @param taskId 上传任务id
     */
    public void startTask(String taskId) {
        DgtTask task = taskDao.selectByPrimaryKey(taskId);
        // Assert.notNull throws IllegalArgumentException with this message when the id matches no
        // task.
        Assert.notNull(task,"\u4efb\u52a1\u4e0d\u5b58\u5728");
        // A task already processing returns silently, without resetting its items; any other
        // status, finished ones included, is run again.
        if(task.getStatus().intValue() == TaskStatusEnum.Processing.getValue()) {
            return;//已经在开始，不能重开
        }
        //转换为待执行状态
        taskItemDao.resetStatus(taskId);
        taskManager.execute(task);
    }

    /**
     * 终止任务
     * @param taskId 上传任务id
     */
    public void stopTask(String taskId) {
        // Stopping is left entirely to the manager.
        taskManager.stopTask(taskId);
    }

    /**
     * 删除任务
     * @param taskId
     */
    public void deleteTask(String taskId) {
        // An unknown id is a no-op, while a processing task throws instead of being deleted; only
        // the task row is deleted here.
        DgtTask task = taskDao.selectByPrimaryKey(taskId);
        if(task != null) {
            if(task.getStatus().intValue() == TaskStatusEnum.Processing.getValue()) {
                throw new RuntimeException("\u4efb\u52a1\u6b63\u5728\u6267\u884c\uff0c\u4e0d\u80fd\u5220\u9664");
            }
            taskDao.deleteByPrimaryKey(taskId);
        }
    }

    /**
     * 获取任务列表
     * @param toolId
     * @param status
     * @param pageIndex
     * @param rows
     * @param type
     * @param keyword
     * @return
     */
    public PageList<TaskDTO> listTask(String toolId, int pageIndex, int rows, String status, Integer type, String keyword, String category) {
        List<Integer> statusList = null;
        // The status is a comma-separated list of numbers, so "1,3" becomes [1, 3]; an empty
        // string passes null, meaning no status filter.
        if(StringUtil.isNotEmpty(status)) {
            // A non-numeric status entry throws NumberFormatException, before paging is started.
            statusList = StringUtil.split(status, ",", Integer::valueOf);//转换为integer
        }

        List<Integer> typeList = null;
        // Without a type, only tool and flow tasks are listed, so any other task type appears only
        // when asked for explicitly.
        if(type != null) {
            typeList = new ArrayList<>();
            typeList.add(type);
        } else {//未指定类型，展示工具和流程任务
            typeList = new ArrayList<>();
            typeList.add(TaskTypeEnum.Tool.getValue());
            typeList.add(TaskTypeEnum.Flow.getValue());
        }

        // pageIndex is zero-based while PageHelper counts pages from 1, so 0 asks for the first
        // page; startPage applies only to the next query, so it must stay right before
        // selectByStatus.
        PageHelper.startPage(pageIndex + 1, rows);
        List<DgtTask> dgtTasks = taskDao.selectByStatus(toolId, statusList, typeList, keyword, category);

        // PageInfo over the paged result supplies the row count across all pages, which PageList
        // returns alongside the current page.
        PageInfo pageInfo = new PageInfo(dgtTasks);

        List<TaskDTO> taskDTOS = ListUtil.convertAll(dgtTasks, t->{
            TaskDTO taskDTO = new TaskDTO();
            BeanUtils.copyProperties(t, taskDTO);

            taskDTO.setProgress(getDataProgress(t.getStatus(), t.getSuccessCount(), t.getFailCount(), t.getTotalCount()));//计算进度
            taskDTO.setTimeCost(getTimeCost(t.getStartTime(), t.getEndTime()));
            return taskDTO;
        });
        return new PageList<>(taskDTOS, pageInfo.getTotal());
    }

    /**
     * 获取任务详细信息
     *
     * @param taskId 上传任务id
     * @param itemPageIndex
     * @param itemRows
     * @param itemStatus
     * @param itemKeyword
     * @return
     */
    public TaskDTO getTaskDetail(String taskId, int itemPageIndex, int itemRows, String itemStatus, String itemKeyword) {
        DgtTask dgtTask = taskDao.selectByPrimaryKey(taskId);
        Assert.notNull(dgtTask,"\u4efb\u52a1\u4e0d\u5b58\u5728");

        TaskDTO taskDTO = new TaskDTO();
        BeanUtils.copyProperties(dgtTask, taskDTO);

        taskDTO.setProgress(getDataProgress(dgtTask.getStatus(), dgtTask.getSuccessCount(), dgtTask.getFailCount(), dgtTask.getTotalCount()));//计算进度
        taskDTO.setTimeCost(getTimeCost(dgtTask.getStartTime(), dgtTask.getEndTime()));
        //加入具体项目
        taskDTO.setItems(listTaskItem(taskId, itemPageIndex, itemRows, itemStatus, itemKeyword));

        // Items in status 2 are counted as running; a null count is treated as zero.
        Integer runningCount = taskItemDao.selectCountByStatus(taskId, Collections.singletonList(2));
        if(runningCount == null) {
            runningCount = 0;
        }
        taskDTO.setRunningCount((long) runningCount.intValue());
        // With total 10, success 4, fail 1 and running 2, the ready count is 3.
        taskDTO.setReadyCount(taskDTO.getTotalCount() - taskDTO.getSuccessCount() - taskDTO.getFailCount() - taskDTO.getRunningCount());//待执行数量
        return taskDTO;
    }

    /**
     * 获取日志列表
     * @param taskItemId
     * @param toolId
     * @return
     */
    public List<TaskLogDTO> getTasklogs(String taskItemId, String toolId){
        // Logs are returned straight from the DAO with no paging.
        return taskLogDao.selectLogs(taskItemId, toolId);
    }

    private PageList<TaskItemDTO> listTaskItem(String taskId, int pageIndex, int rows, String status, String keyword) {
        List<Integer> statusList = null;
        if(StringUtil.isNotEmpty(status)) {
            statusList = StringUtil.split(status, ",", Integer::valueOf);//转换为integer
        }
        // Started here, after the status parse that may throw, and cleared right after the item
        // query, so the sub-item query below is not paged.
        PageHelper.startPage(pageIndex + 1, rows);

        List<DgtTaskItem> taskItemList = taskItemDao.selectByTaskId(taskId, statusList, keyword);

        PageInfo pageInfo = new PageInfo(taskItemList);
        long total = pageInfo.getTotal();
        PageHelper.clearPage();

        List<TaskItemDTO> itemDTOS = new ArrayList<>();
        // Sub-items for the whole page are fetched in one query and matched to items in memory; an
        // empty page skips this and returns an empty list with the total.
        List<String> taskItemIdList = ListUtil.convertAll(taskItemList, DgtTaskItem::getId);
        if(taskItemIdList.size() > 0) {
            List<DgtTaskSubItem> allSubItems = taskSubItemDao.selectByTaskItemIdList(taskItemIdList);
            taskItemList.forEach(dgtTaskItem -> {
                TaskItemDTO taskUnitDTO = new TaskItemDTO();
                BeanUtils.copyProperties(dgtTaskItem, taskUnitDTO);

                taskUnitDTO.setTimeCost(getTimeCost(dgtTaskItem.getStartTime(), dgtTaskItem.getEndTime()));
                // When the page has no sub-items at all, children are left as copied from the item
                // rather than set to an empty list.
                if(allSubItems.size() > 0) {
                    //加入工序
                    List<DgtTaskSubItem> subItems = ListUtil.findAll(allSubItems, f-> dgtTaskItem.getId().equals(f.getTaskItemId()));
                    taskUnitDTO.setChildren(ListUtil.convertAll(subItems, this::subItemToItem));//工序转项目
                }
                itemDTOS.add(taskUnitDTO);
            });
        }

        return new PageList<>(itemDTOS, total);
    }

    /**
     * Sub-items are shown as item DTOs so the item list can nest them; they never get children of
     * their own.
     */
    private TaskItemDTO subItemToItem(DgtTaskSubItem subItem) {
        TaskItemDTO dto = new TaskItemDTO();
        dto.setId(subItem.getId());
        dto.setName(subItem.getName());
        dto.setStatus(subItem.getStatus());

        dto.setTimeCost(getTimeCost(subItem.getStartTime(), subItem.getEndTime()));
        dto.setStartTime(subItem.getStartTime());
        dto.setEndTime(subItem.getEndTime());
        return dto;
    }

    /**
     * Without a start time there is no cost; a started item with no end time is measured up to the
     * current time.
     */
    private String getTimeCost(Date startTime, Date endTime) {
        if(startTime != null) {
            if(endTime == null) {
                endTime = new Date();
            }
            return DateTimeUtil.getTimeIntervalStr(startTime, endTime);
        }
        return null;
    }

    /**
     * 获取导入进度
     * @param status
     * @param success
     * @param fail
     * @param total
     * @return
     */
    private int getDataProgress(Integer status, Long success, Long fail, Long total) {
        // Missing counts are treated as zero.
        success = success == null ? 0 : success;
        fail = fail == null ? 0 : fail;
        total = total == null ? 0 : total;
        // A task that finished successfully reports 100 whatever its counts say.
        if(status == TaskStatusEnum.FinishedSuccessed.getValue()) {
            return 100;
        }
        // A zero total would divide by zero, so it reports 0.
        if(total == 0){
            return 0;
        }
        // Success 3, fail 1 and total 8 give 50; the cast truncates, so 1 of 3 gives 33, and the
        // result is clamped to 0–100 in case counts exceed the total.
        int progress = (int)((success + fail) * 100.0 / total);
        progress = progress > 100 ? 100 : (Math.max(progress, 0));
        return progress;
    }
}
