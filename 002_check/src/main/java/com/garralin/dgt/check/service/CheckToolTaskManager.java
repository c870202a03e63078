/*
 * Runs data-check tasks on two Spring thread pools. execute() records a task in a static map of
 * running tasks and hands it to the scheduling pool. executeTask then loads the task's pending or
 * failed items, groups them by priority from highest to lowest, and submits each group to the data
 * pool, waiting for a group to finish before starting the next. Each item runs either one check
 * tool with retries (executeItem) or a scheme's sub-tools in sequence (executeFlowItem); tools are
 * created by reflection and report logs and check results through callbacks. stopTask sets an
 * abort flag that these loops poll, progress counts are updated under a per-task lock, and the
 * task's final status and result are written in executeTask's finally block.
 */
package com.garralin.dgt.check.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.config.dto.user.LoginUserInfo;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.service.LoginUserService;
import com.garralin.adf.dms.config.util.ThreadLocalUtil;
import com.garralin.dgt.check.dao.DgtCheckSchemeDao;
import com.garralin.dgt.check.dao.DgtCheckToolDao;
import com.garralin.dgt.check.entity.DgtCheckScheme;
import com.garralin.dgt.check.entity.DgtCheckTool;
import com.garralin.dgt.check.tools.CheckToolBase;
import com.garralin.dgt.check.tools.ICheckTool;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.constants.TaskResultEnum;
import com.garralin.dgt.frame.constants.TaskStatusEnum;
import com.garralin.dgt.frame.dao.DgtTaskDao;
import com.garralin.dgt.frame.dao.DgtTaskItemDao;
import com.garralin.dgt.frame.dao.DgtTaskLogDao;
import com.garralin.dgt.frame.dao.DgtTaskSubItemDao;
import com.garralin.dgt.frame.dto.TaskParam;
import com.garralin.dgt.frame.entity.DgtTask;
import com.garralin.dgt.frame.entity.DgtTaskItem;
import com.garralin.dgt.frame.entity.DgtTaskLog;
import com.garralin.dgt.frame.entity.DgtTaskSubItem;
import com.garralin.dgt.frame.tools.ITool;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: 通用数据检查工具任务执行线程池
 **/
@Component
public class CheckToolTaskManager {
    private static final Logger log = LoggerFactory.getLogger(CheckToolTaskManager.class);

    @Resource
    private DgtCheckToolDao dgtCheckToolDao;
    @Resource
    private DgtCheckSchemeDao dgtCheckSchemeDao;
    @Resource
    private DgtTaskDao taskDao;
    @Resource
    private DgtTaskItemDao taskItemDao;
    @Resource
    private DgtTaskLogDao taskLogDao;
    @Resource
    private DgtTaskSubItemDao taskSubItemDao;
    @Resource
    private LoginUserService loginUserService;
    @Resource
    private CheckResultsService checkResultsService;
    //处理调度任务执行线程池
    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor = null;
    //处理数据项线程池
    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutorData;

    /**
     * Per-task state shared by the scheduling thread, the item jobs on the data pool and stopTask;
     * isAborted is polled by those loops rather than interrupting threads.
     */
    class RunningTask {
        /**
         * Guards the read-increment-write of successCount and failCount in updateTaskProgress,
         * which item jobs on several data-pool threads call concurrently.
         */
        public Lock lock = new ReentrantLock();
        //任务内容
        public DgtTask dgtTask;
        //任务工具信息
        public DgtCheckTool dgtTool;
        //方案任务信息
        public DgtCheckScheme checkScheme;
        //任务项处理成功数量
        public long successCount;
        //任务项处理失败数量
        public long failCount;
        //是否被中止
        public boolean isAborted = false;
        //运行中的所有任务项
        public Queue<RunningItem> runningItems = new ConcurrentLinkedQueue<>();
    }

    /**
     * One item in flight. dataTools stays null until executeItem has created its tool, so stopTask
     * skips such items and relies on the isAborted checks instead.
     */
    class RunningItem {
        //任务内容
        public RunningTask runningTask;
        //任务项内容
        public DgtTaskItem taskItem;
        //业务工具接口，用于中止任务
        public List<ITool> dataTools;
    }

    /**
     * Static, so every instance of this class sees the same entries, keyed by task id. An entry
     * lives from execute until executeTask's finally block, and stopTask uses its presence to
     * choose between a cooperative abort and a direct database update.
     */
    private static final Map<String, RunningTask> runningTasks = new ConcurrentHashMap<>();

    /**
     * Synchronized, so only one submission is prepared at a time. toolId is looked up first as a
     * check tool and then as a scheme, and the call throws only if both lookups fail. With an
     * empty toolId both stay null, and neither branch of the item job runs a tool.
     */
    public synchronized void execute(DgtTask dgtTask) {
        DgtCheckTool dgtTool = null;
        DgtCheckScheme checkScheme = null;
        if (StringUtil.isNotEmpty(dgtTask.getToolId())) {
            dgtTool = dgtCheckToolDao.selectByPrimaryKey(dgtTask.getToolId());
            if (dgtTool == null) {
                checkScheme = dgtCheckSchemeDao.selectByPrimaryKey(dgtTask.getToolId());
                if (checkScheme == null) {
                    throw new RuntimeException("工具不存在");
                }
            }
        }
        // Waitting is persisted before the task is queued, so the task already shows as scheduled
        // while it sits in the pool queue.
        dgtTask.setStatus(TaskStatusEnum.Waitting.getValue());
        taskDao.updateStatus(dgtTask);
        // The user comes from this thread's thread-local, or from the request through
        // loginUserService when the thread-local has none. It is copied into the effectively final
        // currentUserInfo so the pool lambda can capture it.
        LoginUserInfo userInfo = ThreadLocalUtil.getCurrentUser();
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes != null) {
            // Passing true makes Spring store the request attributes as inheritable, so threads
            // created afterwards from this thread can see them.
            RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
            if (userInfo == null) {
                userInfo = loginUserService.getUserInfo(servletRequestAttributes.getRequest());
            }
        }
        //添加到线程池
        RunningTask runningDataTask = new RunningTask();
        runningDataTask.dgtTask = dgtTask;
        runningDataTask.dgtTool = dgtTool;
        runningDataTask.checkScheme = checkScheme;
        LoginUserInfo currentUserInfo = userInfo;
        // The entry is registered before submission, so a stopTask call made while the task is
        // still queued finds it and sets isAborted, which executeTask checks first.
        runningTasks.put(dgtTask.getId(), runningDataTask);
        try {
        // The captured user is installed on the pool thread for executeTask, and the finally block
        // removes it so a reused pool thread does not carry it into its next job.
        threadPoolTaskExecutor.execute(() -> {
            if (currentUserInfo != null) {
                ThreadLocalUtil.addCurrentUser(currentUserInfo);
            }
            try {
                executeTask(runningDataTask);
            } finally {
                if(currentUserInfo!=null){
                    ThreadLocalUtil.removeUser();
                }
            }
        });
        } catch (RejectedExecutionException e) {
            // A rejected task is removed from the map so it is not treated as running, and the
            // exception is rethrown. The Waitting status written above stays in the database.
            runningTasks.remove(dgtTask.getId());
            throw e;
        }
    }

    /**
     * 主动中止任务
     */
    public void stopTask(String taskId) {
        // A task that is queued or running is stopped cooperatively. The flag is polled by the scheduler,
        // and abort() is called on the live tool instances. A task that is not in the map is
        // marked FinishedFailed directly and its items are reset.
        if (runningTasks.containsKey(taskId)) {
            RunningTask runningDataTask = runningTasks.get(taskId);
            runningDataTask.isAborted = true;
            //调用工具中止方法
            for (RunningItem item : runningDataTask.runningItems) {
                // Null when the item has been added to runningItems but its tool does not exist
                // yet; the abort flag covers that case.
                if (item.dataTools == null) continue;
                for (ITool tool : item.dataTools) {
                    tool.abort();
                }
            }
        } else {
            DgtTask dgtTask = taskDao.selectByPrimaryKey(taskId);
            if (dgtTask != null) {
                dgtTask.setStatus(TaskStatusEnum.FinishedFailed.getValue());
                dgtTask.setFailMsg("任务中止");
                taskDao.updateStatus(dgtTask);
                taskItemDao.resetStatus(taskId);
            }
        }
    }

    /**
     * 调度任务
     *
     * @param runningTask
     */
    private void executeTask(RunningTask runningTask) {
        // success decides the task's status (ran without failures), while resultHasFailed decides
        // its result (some item's check did not pass); the two are tracked and persisted
        // separately.
        boolean success = true;
        //是否存在不通过
        AtomicBoolean resultHasFailed = new AtomicBoolean(false);
        String errorMessage = null;
        DgtTask dgtTask = runningTask.dgtTask;
        try {
            // Aborted while still queued. The return still passes through the finally block, which
            // persists FinishedFailed with this message.
            if (runningTask.isAborted) {
                success = false;
                errorMessage = "任务中止";
                return;
            }
            //更新任务开始状态
            dgtTask.setStatus(TaskStatusEnum.Processing.getValue());
            dgtTask.setResult(TaskResultEnum.Empty.getValue());
            dgtTask.setStartTime(new Date());
            dgtTask.setEndTime(null);
            dgtTask.setFailCount(0L);
            dgtTask.setFailMsg(null);
            taskDao.updateStatus(dgtTask);
            runningTask.failCount = 0;
            // Only Ready and FinishedFailed items are reloaded below, so successes from an earlier
            // run are kept in the starting count and only failCount restarts at zero.
            runningTask.successCount = dgtTask.getSuccessCount();
            runningTasks.put(dgtTask.getId(), runningTask);
            //查询任务项，未处理或处理失败的任务项
            List<DgtTaskItem> taskItems = taskItemDao.selectByTaskId(dgtTask.getId(), Arrays.asList(new Integer[]{TaskStatusEnum.Ready.getValue(), TaskStatusEnum.FinishedFailed.getValue()}), null);
            //任务项按优先级分组排序
            Map<Integer, List<DgtTaskItem>> taskItemGroup = taskItems.stream().collect(Collectors.groupingBy(DgtTaskItem::getPriority));
            List<Integer> priorityList = taskItemGroup.keySet().stream().sorted().collect(Collectors.toList());
            Collections.reverse(priorityList);
            //获取当前用户
            LoginUserInfo currentUserInfo = ThreadLocalUtil.getCurrentUser();
            for (Integer priority : priorityList) {
                //获取某优先级下方案项
                List<DgtTaskItem> groupItems = taskItemGroup.get(priority);
                // Per-group counters written by data-pool threads; the wait loop after submission
                // reads them to know when the group is done and whether it failed.
                AtomicInteger finishedCount = new AtomicInteger(0);
                AtomicBoolean hasFailed = new AtomicBoolean(false);
                //同一优先级下并发执行
                for (DgtTaskItem taskItem : groupItems) {
                    // Checked before every submission, so an abort stops any further items from
                    // being queued.
                    if (runningTask.isAborted) {
                        success = false;
                        errorMessage = "任务中止";
                        return;
                    }
                    RunningItem runningItem = new RunningItem();
                    runningItem.runningTask = runningTask;
                    runningItem.taskItem = taskItem;
                    boolean andPoolSuccess = false;
                    // Retries submission of the same item until the pool accepts it. Other
                    // exceptions caught below are logged and the loop tries again, because
                    // andPoolSuccess stays false.
                    while (!andPoolSuccess) {
                        //如果被中止
                        if (runningTask.isAborted) {
                            success = false;
                            errorMessage = "任务中止";
                            return;
                        }
                        try {
                            //线程池满时等待
                            if (threadPoolTaskExecutorData.getThreadPoolExecutor().getQueue().remainingCapacity() <= 0) {
                                Thread.sleep(1000);
                            }
                            threadPoolTaskExecutorData.execute(() -> {
                                if (currentUserInfo != null) {
                                    ThreadLocalUtil.addCurrentUser(currentUserInfo);
                                }
                                try {
                                    ExecuteResult result = new ExecuteResult();
                                    try {
                                    // Aborted after submission but before the job ran. The job
                                    // still counts as finished, so the group wait loop can end.
                                    if (runningTask.isAborted) {
                                        result = new ExecuteResult("任务中止");
                                    } else {
                                        // A failed single-tool run is rerun through executeItem
                                        // only when failRedoTimes is positive, and the reruns stop
                                        // at the first success.
                                        if (runningTask.dgtTool != null) {
                                            result = executeItem(runningItem);
                                            if (!result.getSuccess() && runningItem.taskItem.getFailRedoTimes() > 0) {
                                                for(int retryTimes = 0;retryTimes<=runningItem.taskItem.getFailRedoTimes();retryTimes++){
                                                    //重做
                                                    result = executeItem(runningItem);
                                                    if (result.getSuccess()) {
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (runningTask.checkScheme != null) {
                                            // Scheme items are not retried here; each sub-tool's
                                            // outcome is recorded inside executeFlowItem.
                                            result = executeFlowItem(runningItem);
                                        }
                                    }
                                    } catch (Exception e) {
                                        // Any exception becomes a failed result, so finishedCount
                                        // is still incremented below; without that, the group wait
                                        // loop would never reach the group size.
                                        log.error(dgtTask.getName() + "-" + runningItem.taskItem.getName() + "执行失败", e);
                                        result = new ExecuteResult(e.getMessage());
                                    }
                                    if (!result.getSuccess()) {
                                        hasFailed.set(true);
                                    }
                                    // This increment is what releases the group wait loop further
                                    // down.
                                    finishedCount.getAndIncrement();
                                    // Counts the item by its persisted status, not by
                                    // result.getSuccess(). A flow item whose tools ran but failed
                                    // their checks therefore counts as a success here.
                                    updateTaskProgress(runningTask, runningItem.taskItem);
                                    // The task result becomes NotPassed if any item's stored
                                    // result is anything other than Passed.
                                    if (runningItem.taskItem.getResult() != TaskResultEnum.Passed.getValue()) {
                                        resultHasFailed.set(true);
                                    }
                                } finally {
                                    if (currentUserInfo != null) {
                                        ThreadLocalUtil.removeUser();
                                    }
                                }
                            });
                            // Set only after execute returns normally, so a rejected or failed
                            // submission goes round the loop again.
                            andPoolSuccess = true;
                        } catch (RejectedExecutionException executionException) {
                            // The pool rejected the job; wait one second and resubmit the same
                            // item.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            log.error(dgtTask.getName() + "任务执行失败", e);
                        }
                    }
                }
                //阻塞等待线程池任务完成
                while (finishedCount.get() < groupItems.size()) {
                    if (runningTask.isAborted) {
                        success = false;
                        errorMessage = "任务中止";
                        break;
                    }
                    Thread.sleep(1000);
                }
                // Any failed item stops all lower priorities. Example: priorities [5, 1] with a
                // failure in group 5 never run group 1. With a single priority there is no later
                // group, so the loop ends normally.
                if (hasFailed.get() && priorityList.size() > 1) {
                    errorMessage = "上一优先级任务项执行失败";
                    success = false;
                    break;
                }
            }
            //阻塞等待线程池任务完成
            while (success && runningTask.successCount + runningTask.failCount < dgtTask.getTotalCount()) {
                if (runningTask.isAborted) {
                    success = false;
                    errorMessage = "任务中止";
                    break;
                }
                Thread.sleep(1000);
            }
            // Even when every group completed, a single counted item failure marks the whole task
            // as failed.
            success = success && runningTask.failCount <= 0;
        } catch (Exception e) {
            success = false;
            errorMessage = e.getMessage();
            log.error(dgtTask.getName() + "任务执行失败", e);
        } finally {
            // The entry is removed first, so a later stopTask takes the database path instead of
            // setting a flag that nothing polls.
            if (runningTasks.containsKey(dgtTask.getId())) {
                runningTasks.remove(dgtTask.getId());
            }
            // Status and result are written together with the end time and message on every exit
            // path, including early returns and exceptions.
            if (success)
                dgtTask.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
            else
                dgtTask.setStatus(TaskStatusEnum.FinishedFailed.getValue());
            if (resultHasFailed.get())
                dgtTask.setResult(TaskResultEnum.NotPassed.getValue());
            else {
                dgtTask.setResult(TaskResultEnum.Passed.getValue());
            }
            dgtTask.setEndTime(new Date());
            dgtTask.setFailMsg(errorMessage);
            taskDao.updateStatus(dgtTask);
        }
    }

    /**
     * 按照某个数据项执行
     * @param runningItem
     */
    private ExecuteResult executeItem(RunningItem runningItem) {
        RunningTask runningTask = runningItem.runningTask;
        DgtTaskItem taskItem = runningItem.taskItem;
        //加入运行中的任务项列表
        runningTask.runningItems.add(runningItem);
        TaskParam taskItemParam = null;
        ExecuteResult result = new ExecuteResult();
        try {
            //参数解析
            ITool tool = null;
            IToolParam executeParam = null;
            try {
                // The item's params JSON supplies the input and output data parameters plus a
                // toolParam string. createToolParam returns null for an empty toolParam string.
                taskItemParam = JSONObject.parseObject(taskItem.getParams(), TaskParam.class);
                tool = createToolPlugin(runningTask.dgtTool.getClassName());
                executeParam = createToolParam(runningTask.dgtTool.getParamClassName(),taskItemParam.getToolParam());
            }catch (Exception e){
                result.setSuccess(false);
                result.setErrorMessage("工具参数初始化失败");
                log.error(runningTask.dgtTool.getId() + "工具参数初始化失败", e);
                writeLog(runningItem,TaskLogLevelEnum.Error,"工具初始化失败"+e.getMessage());
                return result;
            }

            //将实例保存，用作人为中止
            runningItem.dataTools = Collections.singletonList(tool);
            // Tool log events are routed to writeLog, so each one becomes a task-log row for this
            // item.
            tool.setExecuteLogCallback(executeLog -> writeLog(runningItem,executeLog.getLevel(),executeLog.getMessage()));
            if (tool instanceof CheckToolBase) {
                //保存检查结果信息
                String taskId = taskItem.getTaskId();
                String taskItemId = taskItem.getId();
                // Earlier check results for this item are deleted before the run, so a rerun or
                // retry does not stack results; the callback then stores each new result tagged
                // with the tool's name.
                checkResultsService.deleteCheckResults(taskId, taskItemId);
                ((CheckToolBase) tool).setCheckResultCallback(resultDTO -> checkResultsService.addCheckResult(taskId, taskItemId, runningTask.dgtTool.getName(), resultDTO));
            }
            writeLog(runningItem, TaskLogLevelEnum.Info, String.format("%s %s 开始执行...",taskItem.getName(),runningTask.dgtTool.getName()));
            //执行操作
            taskItem.setStatus(TaskStatusEnum.Processing.getValue());
            taskItem.setResult(TaskResultEnum.Empty.getValue());
            taskItem.setStartTime(new Date());
            taskItem.setEndTime(null);
            taskItem.setFailMsg(null);
            taskItemDao.updateStatus(taskItem);
            result = tool.execute(taskItemParam.getInDataParam(), taskItemParam.getOutDataParam(), executeParam);
            // Reached only when execute returns without throwing. A result with success false
            // still gets status FinishedSuccessed here; the failure shows only as a NotPassed
            // result in the finally block.
            taskItem.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
        } catch (Exception e) {
            // Only a thrown exception sets FinishedFailed. The return in this catch still runs the
            // finally block, which persists the item.
            taskItem.setStatus(TaskStatusEnum.FinishedFailed.getValue());
            result.setSuccess(false);
            result.setErrorMessage(e.getMessage());
            log.error(runningItem.runningTask.dgtTask.getName() + "-" + taskItem.getName() + "执行失败", e);
            writeLog(runningItem,TaskLogLevelEnum.Error,e.getMessage());
            return result;
        } finally {
            // Removing the item first keeps stopTask from aborting a tool that has finished. The
            // result is derived from result.getSuccess(), the fail message from its error text,
            // and both are persisted.
            runningTask.runningItems.remove(runningItem);
            if (result.getSuccess())
                taskItem.setResult(TaskResultEnum.Passed.getValue());
            else
                taskItem.setResult(TaskResultEnum.NotPassed.getValue());
            taskItem.setEndTime(new Date());
            taskItem.setFailMsg(result.getErrorMessage());
            taskItemDao.updateStatus(taskItem);
            writeLog(runningItem, TaskLogLevelEnum.Info, String.format("%s %s 执行%s",taskItem.getName(), runningTask.dgtTool.getName(), result.getSuccess()? "成功":"失败"));
        }
        return result;
    }


    /**
     * 按照某个方案执行
     * @param runningItem
     */
    private ExecuteResult executeFlowItem(RunningItem runningItem) {
        RunningTask runningTask = runningItem.runningTask;
        DgtTaskItem taskItem = runningItem.taskItem;
        // Sub-items run one after another in the order the DAO returns them; a failure in one does
        // not stop the next.
        List<DgtTaskSubItem> subItems = taskSubItemDao.selectByTaskItemId(taskItem.getId());
        boolean allSuccess = true;
        boolean allResultPassed = true;
        //业务工具列表，用于中止任务
        runningItem.dataTools = new ArrayList<>();
        //添加到运行中的任务项列表
        runningTask.runningItems.add(runningItem);
        ExecuteResult result = new ExecuteResult();
        try {
            //开始工作项
            taskItem.setStatus(TaskStatusEnum.Processing.getValue());
            taskItem.setResult(TaskResultEnum.Empty.getValue());
            taskItem.setStartTime(new Date());
            taskItem.setEndTime(null);
            taskItem.setFailMsg(null);
            taskItemDao.updateStatus(taskItem);
            //执行方案，首先获取方案工作项中文件信息
            DmFileData fileData = parseTaskItemFileData(taskItem);
            //遍历方案中的工具，依次执行
            for (DgtTaskSubItem subToolItem : subItems) {
                // Parsed outside the inner try, so a parse exception skips the remaining sub-items
                // and reaches the outer catch.
                TaskParam flowToolParam = JSONObject.parseObject(subToolItem.getParams(), TaskParam.class);
                try {
                    // A missing tool is thrown inside the inner try, so only this sub-item is
                    // marked failed and the loop moves on to the next one.
                    DgtCheckTool dgtTool = dgtCheckToolDao.selectByPrimaryKey(flowToolParam.getToolId());
                    if (dgtTool == null) {
                        throw new RuntimeException(flowToolParam.getToolId() + "工具插件不存在");
                    }
                    //开启子项工作流
                    subToolItem.setStartTime(new Date());
                    subToolItem.setEndTime(null);
                    subToolItem.setStatus(TaskStatusEnum.Processing.getValue());
                    subToolItem.setResult(TaskResultEnum.Empty.getValue());
                    subToolItem.setResult(null);
                    taskSubItemDao.updateStatus(subToolItem);
                    ICheckTool tool = createToolPlugin(dgtTool.getClassName());
                    IToolParam toolParam = createToolParam(dgtTool.getParamClassName(),flowToolParam.getToolParam());
                    //保存用于中止任务
                    runningItem.dataTools.add(tool);
                    //日志接口需要定义单独处理
                    String subItemId = subToolItem.getId();
                    // Sub-tool logs are written under the sub-item id rather than the task item's
                    // id.
                    tool.setExecuteLogCallback(executeLog -> writeFlowItemLog(taskItem.getTaskId(), subItemId,dgtTool.getId(),executeLog.getLevel(),executeLog.getMessage()));
                    if (tool instanceof CheckToolBase) {
                        String taskId = taskItem.getTaskId();
                        //保存检查结果信息
                        checkResultsService.deleteCheckResults(taskId, subItemId);
                        ((CheckToolBase) tool).setCheckResultCallback(resultDTO -> checkResultsService.addCheckResult(taskId, subItemId, dgtTool.getName(), resultDTO));
                    }
                    writeLog(runningItem,flowToolParam.getToolId(),TaskLogLevelEnum.Info,String.format("%s %s 开始执行...",taskItem.getName(),dgtTool.getName()));
                    result = ((ICheckTool) tool).execute(flowToolParam.getInDataParam(), flowToolParam.getOutDataParam(), toolParam, fileData);
                    writeLog(runningItem,flowToolParam.getToolId(),TaskLogLevelEnum.Info,String.format("%s %s 执行%s",taskItem.getName(),dgtTool.getName(),result.getSuccess()? "成功":"失败"));
                    // A failed check only clears allResultPassed; allSuccess changes only when an
                    // exception is thrown, and the sub-item status is still set to
                    // FinishedSuccessed.
                    if (!result.getSuccess()) {
                        allResultPassed = false;
                    }
                    subToolItem.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
                } catch (Exception e) {
                    subToolItem.setStatus(TaskStatusEnum.FinishedFailed.getValue());
                    allSuccess = false;
                    allResultPassed = false;
                    result.setSuccess(false);
                    result.setErrorMessage(e.getMessage());
                    log.error(runningItem.runningTask.dgtTask.getName() + "-" + taskItem.getName() + "执行失败", e);
                    if(subToolItem != null) {
                        writeFlowItemLog(taskItem.getTaskId(), subToolItem.getId(),flowToolParam.getToolId(),TaskLogLevelEnum.Error,e.getMessage());
                    }else{
                        writeLog(runningItem,flowToolParam.getToolId(),TaskLogLevelEnum.Error,e.getMessage());
                    }
                } finally {
                    // Each sub-item gets an end time and a Passed or NotPassed result based on the
                    // current result object, and is persisted whether or not it threw.
                    if (subToolItem != null) {
                        subToolItem.setEndTime(new Date());
                        if (result.getSuccess())
                            subToolItem.setResult(TaskResultEnum.Passed.getValue());
                        else {
                            subToolItem.setResult(TaskResultEnum.NotPassed.getValue());
                            allResultPassed = false;
                        }
                        taskSubItemDao.updateStatus(subToolItem);
                    }
                }
            }
        } catch (Exception e) {
            allSuccess = false;
            allResultPassed = false;
            result.setSuccess(false);
            result.setErrorMessage(e.getMessage());
            log.error(runningItem.runningTask.dgtTask.getName() + "-" + taskItem.getName() + "执行失败", e);
            writeLog(runningItem,TaskLogLevelEnum.Error,e.getMessage());
            return result;
        } finally {
            // The returned success equals allSuccess, which only exceptions clear, while failed
            // checks show only in the item's NotPassed result. For example, one sub-tool that
            // returns a failure gives status FinishedSuccessed, result NotPassed and success true.
            runningTask.runningItems.remove(runningItem);
            if (allSuccess)
                taskItem.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
            else
                taskItem.setStatus(TaskStatusEnum.FinishedFailed.getValue());
            if (allResultPassed)
                taskItem.setResult(TaskResultEnum.Passed.getValue());
            else
                taskItem.setResult(TaskResultEnum.NotPassed.getValue());
            taskItem.setEndTime(new Date());
            taskItem.setFailMsg(result.getErrorMessage());
            taskItemDao.updateStatus(taskItem);
            result.setSuccess(allSuccess);
            writeLog(runningItem, TaskLogLevelEnum.Info, String.format("%s 执行%s",taskItem.getName(), result.getSuccess()? "成功":"失败"));
        }
        return result;
    }

    //解析方案工作项的文件数据包
    private DmFileData parseTaskItemFileData(DgtTaskItem taskItem) {
        // A scheme item needs non-empty params holding a file data package; a null item, empty
        // params or a null parse result all throw.
        if (taskItem == null || StringUtil.isEmpty(taskItem.getParams())) {
            throw new RuntimeException("方案任务项缺少文件数据包");
        }
        DmFileData fileData = JSONObject.parseObject(taskItem.getParams(), DmFileData.class);
        if (fileData == null) throw new RuntimeException("方案任务项文件数据包解析失败");
        return fileData;
    }

    /**
     * 更新任务成功、失败数量
     *
     * @param runningTask
     * @param taskItem
     */
    private void updateTaskProgress(RunningTask runningTask, DgtTaskItem taskItem) {
        // Example: with 3 successes and 1 failure recorded, a FinishedSuccessed item stores 4 and
        // 1 on the task, persists them, and then updates the in-memory counters, all while holding
        // the lock.
        runningTask.lock.lock();
        try {
            long successCount = runningTask.successCount;
            long failCount = runningTask.failCount;
            if (taskItem.getStatus() == TaskStatusEnum.FinishedSuccessed.getValue()) {
                successCount++;
            } else {
                failCount++;
            }
            runningTask.dgtTask.setSuccessCount(successCount);
            runningTask.dgtTask.setFailCount(failCount);
            taskDao.updateStatus(runningTask.dgtTask);
            runningTask.successCount = successCount;
            runningTask.failCount = failCount;
        } finally {
            runningTask.lock.unlock();
        }
    }

    /**
     * Instantiates the named class through its no-argument constructor. A class that does not
     * implement ICheckTool fails on the cast with ClassCastException.
     */
    public static ICheckTool createToolPlugin(String className) throws Exception {
        Class<?> aClass = Class.forName(className);
        ICheckTool governanceTool = (ICheckTool) aClass.newInstance();
        return governanceTool;
    }

    /**
     * An empty parameter string returns null without loading the class; otherwise the JSON is
     * deserialized with fastjson into the named parameter class.
     */
    public static IToolParam createToolParam(String className , String paramStr) throws Exception{
        if(StringUtil.isEmpty(paramStr)) return null;
        Class<IToolParam> aClass = (Class<IToolParam>)Class.forName(className);
        IToolParam param = JSONObject.parseObject(paramStr,aClass);
        return param;
    }

    /**
     * Builds a temporary RunningItem that carries only the task id and the sub-item id, so the log
     * row's item id is the sub-item. Its runningTask is null, so it has to use the overload that
     * takes the tool id directly.
     */
    private void writeFlowItemLog(String taskId,String subItemId,String toolId,TaskLogLevelEnum logLevelEnum,String content){
        RunningItem runningItem = new RunningItem();
        runningItem.taskItem = new DgtTaskItem();
        runningItem.taskItem.setTaskId(taskId);
        runningItem.taskItem.setId(subItemId);
        writeLog(runningItem,toolId,logLevelEnum,content);
    }

    /**
     * For scheme tasks dgtTool is null, so logs written through this overload have a null tool id.
     */
    private void writeLog(RunningItem runningItem, TaskLogLevelEnum logLevelEnum, String content){
            writeLog(runningItem,runningItem.runningTask.dgtTool == null ? null:runningItem.runningTask.dgtTool.getId(), logLevelEnum, content);
    }

    /**
     * Each message goes to the application log at the matching level, with unknown levels logged
     * as info. A task-log row is then inserted synchronously in the calling thread.
     */
    private void writeLog(RunningItem runningItem,String toolId, TaskLogLevelEnum logLevelEnum, String content){

        switch (logLevelEnum) {
            case Error:
                log.error(content);
                break;
            case Warning:
                log.warn(content);
                break;
            case Info:
                log.info(content);
                break;
            default:
                log.info(content);
                break;
        }
        DgtTaskLog taskLog = new DgtTaskLog();
        taskLog.setTaskId(runningItem.taskItem.getTaskId());
        taskLog.setItemId(runningItem.taskItem.getId());
        taskLog.setToolId(toolId);
        taskLog.setLevel(logLevelEnum.getValue());
        taskLog.setTime(new Date());
        taskLog.setContent(content);
        taskLogDao.insert(taskLog);
    }
}
