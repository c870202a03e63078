/*
 * Creates, runs and stops batch processing tasks built from pluggable tools, storing each task,
 * its items, flow sub-items and log lines through the DAOs. createTask and createFlowTask first
 * insert a Ready task row, then split the input into items and finally store the item count as
 * totalCount. A tool task is split by the tool's own striping; a flow task gets one item per
 * matched vector file, each holding a chain of tool steps. execute hands a task to one thread
 * pool, where executeTask dispatches items group by group in descending priority onto a second
 * pool and polls until the counters kept by updateTaskProgress reach totalCount. The static
 * runningTasks map and each RunningTask are shared by these threads and by stopTask, which sets
 * the abort flag and calls abort on the tools still executing.
 */
package com.garralin.dgt.frame.manager;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.config.dto.user.LoginUserInfo;
import com.garralin.adf.dms.config.service.LoginUserService;
import com.garralin.adf.dms.config.util.ThreadLocalUtil;
import com.garralin.adf.gis.basic.RefObject;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.constants.TaskStatusEnum;
import com.garralin.dgt.frame.constants.TaskTypeEnum;
import com.garralin.dgt.frame.dao.DgtTaskDao;
import com.garralin.dgt.frame.dao.DgtTaskItemDao;
import com.garralin.dgt.frame.dao.DgtTaskLogDao;
import com.garralin.dgt.frame.dao.DgtTaskSubItemDao;
import com.garralin.dgt.frame.dao.DgtToolDao;
import com.garralin.dgt.frame.dto.FlowTaskCreateDTO;
import com.garralin.dgt.frame.dto.FlowTaskParam;
import com.garralin.dgt.frame.dto.FlowToolParam;
import com.garralin.dgt.frame.dto.TaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskParam;
import com.garralin.dgt.frame.entity.DgtTask;
import com.garralin.dgt.frame.entity.DgtTaskItem;
import com.garralin.dgt.frame.entity.DgtTaskLog;
import com.garralin.dgt.frame.entity.DgtTaskSubItem;
import com.garralin.dgt.frame.entity.DgtTool;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.ITool;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.frame.util.VectorFileUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class ToolTaskManager {
    private final static Logger log = LoggerFactory.getLogger(ToolTaskManager.class);
    @Resource
    private DgtToolDao toolDao;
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
    /**
     * Runs one executeTask per task; that thread stays busy polling until its task ends, so this
     * pool's size bounds how many tasks run at once.
     */
    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor = null;
    /**
     * Runs individual items; executeTask checks its queue capacity and retries on rejection
     * instead of failing the task.
     */
    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutorData;

    // 运行中的任务列表
    private static final Map<String, RunningTask> runningTasks = new ConcurrentHashMap<>();
    /**
     * Root for flow intermediate output, defaulting to the relative folder temp. A flow step with
     * no save path writes under flowTempFolder/taskId/toolId, and the flowTempFolder/taskId folder
     * is deleted after a successful run.
     */
    @Value("${project.temp-path:temp}")
    private String flowTempFolder;

    /**
     * 创建工具任务
     */
    @Transactional(rollbackFor = Exception.class)
    public DgtTask createTask(TaskCreateDTO taskCreateDTO) {
        //获取工具类
        DgtTool dgtTool = toolDao.selectByPrimaryKey(taskCreateDTO.getTaskParam().getToolId());
        // The method runs in one transaction rolled back on any exception, so a failure after the
        // task row is inserted also removes it and any items already written. This includes the
        // zero-item check below. It fails fast when the requested tool id has no tool row.
        if (dgtTool == null)
            throw new RuntimeException("工具插件不存在");

        // Fallback creator name used when no servlet request is bound to the current thread;
        // otherwise the logged-in user's name is read from the request.
        String userName = "admin";
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes != null) {
            LoginUserInfo userInfo = loginUserService.getUserInfo(servletRequestAttributes.getRequest());
            userName = userInfo.getUserName();
        }

        //创建任务
        String taskId = UUID.randomUUID().toString();
        DgtTask dgtTask = new DgtTask();
        dgtTask.setId(taskId);
        dgtTask.setName(taskCreateDTO.getName());
        dgtTask.setToolId(dgtTool.getId());
        dgtTask.setToolName(dgtTool.getName());
        // Stores the whole request TaskParam as JSON; execution below reads each item's own params
        // rather than this value.
        dgtTask.setParams(JSONObject.toJSONString(taskCreateDTO.getTaskParam()));
        dgtTask.setCreateTime(new Date());
        dgtTask.setCreateUser(userName);
        dgtTask.setStatus(TaskStatusEnum.Ready.getValue());
        dgtTask.setType(TaskTypeEnum.Tool.getValue());
        dgtTask.setTotalCount(0L);
        dgtTask.setSuccessCount(0L);
        dgtTask.setFailCount(0L);
        dgtTask.setCategory(taskCreateDTO.getCategory());
        // Inserted before striping so the items written by the callback carry a task id that
        // already has a task row.
        taskDao.insertSelective(dgtTask);

        // Mutable holder because the striping lambda cannot assign a local variable; it counts
        // items as they are inserted.
        RefObject<Integer> itemCount = new RefObject(0);
        //获取任务数据项
        try {
            // New tool and parameter instances are built by reflection from the class names on the
            // tool row.
            ITool tool= createToolPlugin(dgtTool.getClassName());
            IToolParam toolParam =createToolParam(dgtTool.getParamClassName(),taskCreateDTO.getTaskParam().getToolParam());
            // The tool splits the data into stripes and calls back once per stripe. Each callback
            // persists one Ready item whose own TaskParam carries the stripe's input, output and
            // serialized execute parameters, which executeItem later parses back.
            tool.batchDataStriping(taskCreateDTO.getTaskParam().getInDataParam(),taskCreateDTO.getTaskParam().getOutDataParam(),toolParam,(DataStripingResult x) -> {
                //保存任务项
                DgtTaskItem taskItem = new DgtTaskItem();
                taskItem.setId(UUID.randomUUID().toString());
                taskItem.setTaskId(taskId);
                taskItem.setName(x.getName());
                taskItem.setStatus(TaskStatusEnum.Ready.getValue());
                taskItem.setPriority(x.getPriority());
                // The stripe's retry count becomes the item's failRedoTimes, which executeTask
                // uses to rerun a failed tool item.
                taskItem.setFailRedoTimes(x.getFailRetryNumber());
                TaskParam taskItemParam=new TaskParam();
                taskItemParam.setToolId(dgtTool.getId());
                taskItemParam.setInDataParam(x.getInputData());
                taskItemParam.setOutDataParam(x.getOutputData());
                taskItemParam.setToolParam(JSONObject.toJSONString(x.getToolExecuteParam()));

                taskItem.setParams(JSONObject.toJSONString(taskItemParam));
                taskItemDao.insert(taskItem);
                itemCount.set(itemCount.get() + 1);
            });
        } catch (Exception ex) {
            // Any failure, including one thrown inside the callback, is rewrapped with the cause's
            // message, which also triggers the rollback.
            throw new RuntimeException("创建任务异常,"+ex.getMessage(), ex);
        }

        // A tool that yields no stripe is treated as an error, which rolls back the inserted task
        // row.
        if (itemCount.get() == 0)
            throw new RuntimeException("未读取到数据！");
        // Multiplying by 1L widens the int count to the long field; executeTask waits until the
        // success and fail counts add up to this total.
        dgtTask.setTotalCount(itemCount.get() * 1L);
        taskDao.updateByPrimaryKeySelective(dgtTask);
        return dgtTask;
    }
    /**
     * 流程创建数据项
     */
    @Transactional(rollbackFor = Exception.class)
    public DgtTask createFlowTask(FlowTaskCreateDTO flowTaskCreateDTO) {
        // Same transactional creation as createTask, with the creator name resolved the same way.
        // The difference is that items are built from vector files, each carrying a chain of tool
        // steps.
        String userName = "admin";
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes != null) {
            LoginUserInfo userInfo = loginUserService.getUserInfo(servletRequestAttributes.getRequest());
            userName = userInfo.getUserName();
        }

        //创建任务
        String taskId = UUID.randomUUID().toString();
        DgtTask dgtTask = new DgtTask();
        dgtTask.setId(taskId);
        dgtTask.setName(flowTaskCreateDTO.getName());
        // No tool id is set, so execute leaves dgtTool null for this task and item-level log lines
        // get a null tool id.
        dgtTask.setToolName("流程搭建");
        dgtTask.setParams(JSONUtil.toJsonStr(flowTaskCreateDTO.getFlowParam()));
        dgtTask.setCreateTime(new Date());
        dgtTask.setCreateUser(userName);
        dgtTask.setStatus(TaskStatusEnum.Ready.getValue());
        dgtTask.setType(TaskTypeEnum.Flow.getValue());
        dgtTask.setTotalCount(0L);
        dgtTask.setSuccessCount(0L);
        dgtTask.setFailCount(0L);
        dgtTask.setCategory(flowTaskCreateDTO.getCategory());
        taskDao.insertSelective(dgtTask);

        RefObject<Integer> itemCount = new RefObject(0);
        //获取任务数据项
        try {
            FlowTaskParam flowTaskParam=flowTaskCreateDTO.getFlowParam();
            DataParam inDataParam = flowTaskParam.getInDataParam();
            DataParam outDataParam = flowTaskParam.getOutDataParam();
            List<VectorFormatEnum> vectorFormats=flowTaskParam.getVectorFormats();

            //获取输入路径下所有指定格式的矢量文件
            List<File> files= VectorFileUtil.getVectorFilesByEnums(new File(inDataParam.getFilePath()),1,vectorFormats);
            Assert.state(!files.isEmpty(),"未找到指定格式输入数据");

            List<FlowToolParam> flowToolParamList =flowTaskParam.getToolParamList();
            // The last step's output is always forced to the task's output path below, so a
            // savePath on it other than empty or sameAsInput is rejected up front. get(size - 1)
            // also requires at least one step.
            FlowToolParam lastTool= flowToolParamList.get(flowToolParamList.size()-1);
            Assert.state(StrUtil.isEmpty(lastTool.getSavePath())||"sameAsInput".equals(lastTool.getSavePath()),"流程最后一个工具结果无法另存");
            int toolNum= flowToolParamList.size();

            // One item per input file; every item gets the full chain of steps with its own
            // resolved paths.
            for (File file : files) {
                //循环矢量文件,创建任务项
                List<TaskParam> toolParamList=new ArrayList<>();
                List<DgtTaskSubItem> subItems = new ArrayList<>();
                // preOutParam holds the current step's input path, starting at the file itself and
                // advancing to each step's output; outParam is one object reused for every step.
                DataParam preOutParam=new DataParam();
                preOutParam.setFilePath(file.getAbsolutePath());
                DataParam outParam=new DataParam();

                try{
                    for (int i=0;i<toolNum;i++) {
                        //获取工具类
                        FlowToolParam taskFlowParam= flowToolParamList.get(i);
                        DgtTool dgtTool = toolDao.selectByPrimaryKey(taskFlowParam.getToolId());
                        if (dgtTool == null)
                            throw new RuntimeException(taskFlowParam.getToolId()+"工具插件不存在");

                        ITool tool= createToolPlugin(dgtTool.getClassName());
                        IToolParam toolParam =createToolParam(dgtTool.getParamClassName(),taskFlowParam.getToolParam());

                        // Output path precedence: the last step always writes to the task's output
                        // path. Otherwise sameAsInput reuses the step's input path, an explicit
                        // savePath is used as given, and an empty savePath gets a temp folder.
                        // Example with steps A, B, C, A without savePath and B with sameAsInput: A
                        // writes to flowTempFolder/taskId/A's tool id, B writes to A's resolved
                        // output path, and C writes to the task output path.
                        if(i== toolNum -1)
                            outParam.setFilePath(outDataParam.getFilePath());
                        else if ("sameAsInput".equals(taskFlowParam.getSavePath()))
                            outParam.setFilePath(preOutParam.getFilePath());
                        else if (StrUtil.isNotEmpty(taskFlowParam.getSavePath()))
                            outParam.setFilePath(taskFlowParam.getSavePath());
                        else{
                            // The folder is per task and per tool id, so two steps using the same
                            // tool share it. It is created now so it exists before the tool runs.
                            String tempPath= Paths.get(flowTempFolder,taskId,dgtTool.getId()).toString();
                            FileUtil.mkdirs(tempPath);
                            outParam.setFilePath(tempPath);
                        }

                        // The tool turns the input, output and parameter objects into its concrete
                        // execute parameters; only these resolved values are persisted for the
                        // step.
                        ExecuteParam executeParam= tool.buildExecuteParam(preOutParam,outParam,toolParam);
                        TaskParam realToolParam=new TaskParam();
                        realToolParam.setToolId(dgtTool.getId());
                        realToolParam.setToolParam(JSONUtil.toJsonStr(executeParam.getToolExecuteParam()));
                        // The clones give the stored step its own copies, so later changes to the
                        // reused preOutParam and outParam objects do not reach it.
                        realToolParam.setInDataParam(executeParam.getInputData().clone());
                        realToolParam.setOutDataParam(executeParam.getOutputData().clone());
                        toolParamList.add(realToolParam);
                        // Each step also gets a Ready sub-item row, which executeFlowItem finds by
                        // tool id to track that step's status.
                        DgtTaskSubItem subItem=new DgtTaskSubItem();
                        subItem.setId(UUID.randomUUID().toString());
                        subItem.setTaskId(taskId);
                        subItem.setStatus(TaskStatusEnum.Ready.getValue());
                        subItem.setName(dgtTool.getName());
                        subItem.setToolId(dgtTool.getId());
                        subItem.setParams(JSONUtil.toJsonStr(realToolParam));
                        subItems.add(subItem);

                        //设置上个工具结果
                        preOutParam.setFilePath(realToolParam.getOutDataParam().getFilePath());
                    }
                }catch (Exception ex){
                    // Rewrapped with the same message; the outer catch adds the flow-creation
                    // prefix and the transaction rolls back.
                    throw new RuntimeException(ex.getMessage(), ex);
                }

                //保存任务项
                DgtTaskItem taskItem = new DgtTaskItem();
                taskItem.setId(UUID.randomUUID().toString());
                taskItem.setTaskId(taskId);
                String name= VectorFileUtil.mainName(file);
                taskItem.setName(name);
                // Every flow item has priority 0, so executeTask runs all of them as a single
                // group.
                taskItem.setPriority(0);
                taskItem.setFailRedoTimes(0);
                taskItem.setStatus(TaskStatusEnum.Ready.getValue());
                // The item's params are the JSON list of step TaskParams in execution order, which
                // executeFlowItem reads back with JSONUtil.toList.
                taskItem.setParams(JSONUtil.toJsonStr(toolParamList));

                // Sub-items get their parent id only here, once the item id exists, and are batch
                // inserted before the item row.
                subItems.forEach(n->n.setTaskItemId(taskItem.getId()));
                taskSubItemDao.batchInsert(subItems);
                taskItemDao.insert(taskItem);
                itemCount.set(itemCount.get() + 1);
            }
        } catch (Exception ex) {
            throw new RuntimeException("创建流程任务异常,"+ex.getMessage(), ex);
        }

        if (itemCount.get() == 0)
            throw new RuntimeException("未读取到数据");
        dgtTask.setTotalCount(itemCount.get() * 1L);
        taskDao.updateByPrimaryKeySelective(dgtTask);
        return dgtTask;
    }
    /**
     * 执行任务
     * @param dgtTask
     */
    public synchronized void execute(DgtTask dgtTask) {
        // Synchronized on this instance. Only tasks with a tool id get a tool lookup, so flow
        // tasks keep dgtTool null. The task is marked Waitting before it is queued, so a task
        // still sitting in the pool queue shows that status.
        DgtTool dgtTool=null;
        if(StringUtil.isNotEmpty(dgtTask.getToolId())) {
            dgtTool = toolDao.selectByPrimaryKey(dgtTask.getToolId());
            if (dgtTool == null)
                throw new RuntimeException("工具插件不存在");
        }
        //设置任务状态
        dgtTask.setStatus(TaskStatusEnum.Waitting.getValue());
        taskDao.updateStatus(dgtTask);

        // The user comes from the calling thread's ThreadLocal, or from the request when absent.
        // The worker thread installs this user for executeTask and removes it afterwards, so the
        // pooled thread does not keep it.
        LoginUserInfo userInfo = ThreadLocalUtil.getCurrentUser();
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes != null) {
            // Re-binds the current request attributes with inheritable set to true, which Spring
            // stores so that threads created from this one can see them.
            RequestContextHolder.setRequestAttributes(servletRequestAttributes, true);
            if (userInfo == null) {
                userInfo = loginUserService.getUserInfo(servletRequestAttributes.getRequest());
            }
        }

        RunningTask runningDataTask=new RunningTask();
        runningDataTask.dgtTask=dgtTask;
        runningDataTask.dgtTool=dgtTool;
        //开始执行任务
        LoginUserInfo finalUserInfo = userInfo;
        //保存到执行列表,以便未开始执行时也可中止
        runningTasks.put(dgtTask.getId(), runningDataTask);
        try {
        threadPoolTaskExecutor.execute(() -> {
            if (finalUserInfo != null)
                ThreadLocalUtil.addCurrentUser(finalUserInfo);
            try {
                executeTask(runningDataTask);
            } finally {
                if (finalUserInfo != null)
                    ThreadLocalUtil.removeUser();
            }
        });
        } catch (RejectedExecutionException e) {
            // A rejected submission removes the registration and rethrows, leaving the task row in
            // the Waitting status already written.
            runningTasks.remove(dgtTask.getId());
            throw e;
        }
    }

    /**
     * For a registered task, sets the abort flag read by executeTask's loops and by each item
     * lambda, and calls abort on every tool of the items still running; executeTask then writes
     * the final status. For an unregistered task, it writes FinishedFailed with an abort message
     * directly and calls resetStatus for its items. An id with no task row changes nothing.
     */
    public void stopTask(String taskId){
        if(runningTasks.containsKey(taskId)){
            RunningTask runningDataTask=runningTasks.get(taskId);
            runningDataTask.isAborted=true;
            for (RunningItem item:runningDataTask.runningItems){
                if(item.dataTools!=null){
                    for (ITool tool: item.dataTools)
                        tool.abort();
                }
            }
        }
        else{
            DgtTask dgtTask = taskDao.selectByPrimaryKey(taskId);
            if(dgtTask!=null) {
                dgtTask.setStatus(TaskStatusEnum.FinishedFailed.getValue());
                dgtTask.setFailMsg("任务中止");
                taskDao.updateStatus(dgtTask);
                taskItemDao.resetStatus(taskId);
            }
        }
    }

    /**
     * Runs on a task-pool thread. success stays true unless an abort, a failed earlier priority
     * group or any item failure clears it. The finally block turns it into the final task status.
     */
    private void executeTask(RunningTask runningTask){
        boolean success=true;
        String errorMessage=null;
        DgtTask dgtTask = runningTask.dgtTask;
        try {
            //设置任务状态
            dgtTask.setStatus(TaskStatusEnum.Processing.getValue());
            dgtTask.setStartTime(new Date());
            dgtTask.setEndTime(null);
            // The fail count restarts at zero while successCount carries over from earlier runs,
            // because only items not yet succeeded are selected below.
            dgtTask.setFailCount(0L);
            dgtTask.setFailMsg(null);
            taskDao.updateStatus(dgtTask);
            runningTask.failCount=0L;
            runningTask.successCount=dgtTask.getSuccessCount();

            //保存到执行列表
            runningTasks.put(dgtTask.getId(),runningTask);

            //按用户指定优先级顺序,执行所有子任务数据
            List<DgtTaskItem> taskItems = taskItemDao.selectByTaskId(dgtTask.getId(), Arrays.asList(TaskStatusEnum.Ready.getValue(), TaskStatusEnum.FinishedFailed.getValue()), null);
            // Items are grouped by priority, and groups run from highest to lowest. Example:
            // priorities 0, 2, 2, 5 give groups 5, 2, 0, the middle group holding two items that
            // may run at the same time.
            Map<Integer, List<DgtTaskItem>> taskItemGroup = taskItems.stream().collect(Collectors.groupingBy(DgtTaskItem::getPriority));
            List<Integer> priorityList = taskItemGroup.keySet().stream().sorted().collect(Collectors.toList());//从小到大
            Collections.reverse(priorityList); //从大到小执行
            // Captures the user installed by execute's worker so each item thread can install it
            // for its own run.
            LoginUserInfo currentUserInfo = ThreadLocalUtil.getCurrentUser();
            for (Integer priority : priorityList) {
                List<DgtTaskItem> groupItems = taskItemGroup.get(priority);
                // Per-group counters shared with the item lambdas; they are atomics because many
                // data-pool threads update them.
                AtomicInteger finishedCount = new AtomicInteger(0);
                AtomicBoolean hasFailed = new AtomicBoolean(false);

                for (DgtTaskItem taskItem : groupItems) {
                    //判断是否被用户手动中止
                    if (runningTask.isAborted) {
                        success = false;
                        errorMessage = "任务中止";
                        return;
                    }
                    RunningItem runningItem=new RunningItem();
                    runningItem.runningTask=runningTask;
                    runningItem.taskItem=taskItem;

                    // Retries this item's submission until the data pool accepts it, checking the
                    // abort flag before each attempt.
                    boolean andPoolSuccess = false;
                    while (!andPoolSuccess) {
                        //判断是否被用户手动中止
                        if (runningTask.isAborted) {
                            success = false;
                            errorMessage = "任务中止";
                            return;
                        }

                        try {
                            ThreadPoolExecutor dataThreadPoolExecutor = threadPoolTaskExecutorData.getThreadPoolExecutor();
                            int remainingCapacity = dataThreadPoolExecutor.getQueue().remainingCapacity();
                            // When the pool queue is full, waits a second before submitting; a
                            // RejectedExecutionException also waits a second and loops.
                            if (remainingCapacity <= 0)
                                Thread.sleep(1000);
                            threadPoolTaskExecutorData.execute(() -> {
                                if (currentUserInfo != null)
                                    ThreadLocalUtil.addCurrentUser(currentUserInfo);
                                try {
                                    //执行任务项
                                    ExecuteResult result = new ExecuteResult();
                                    try {
                                    //判断是否被用户手动中止
                                    if (runningTask.isAborted) {
                                        result = new ExecuteResult("任务中止");
                                    } else if (dgtTask.getType() == TaskTypeEnum.Tool.getValue()) {
                                        result = executeItem(runningItem);
                                        if (!result.getSuccess() && runningItem.taskItem.getFailRedoTimes() > 0) {
                                            for (int retryTimes = 0; retryTimes < runningItem.taskItem.getFailRedoTimes(); retryTimes++) {
                                                result = executeItem(runningItem);
                                                if (result.getSuccess())
                                                    break;
                                            }
                                        }
                                    } else if (dgtTask.getType() == TaskTypeEnum.Flow.getValue()) {
                                        // Flow items are not retried; their steps report their own
                                        // status inside executeFlowItem.
                                        result = executeFlowItem(runningItem);
                                    }
                                    } catch (Exception e) {
                                        log.error(dgtTask.getName() + "-" + runningItem.taskItem.getName() + "执行失败", e);
                                        result = new ExecuteResult(e.getMessage());
                                    }
                                    // Each dispatched item, whether it succeeded, failed or saw
                                    // the abort flag, sets the group's failure flag as needed and
                                    // increments finishedCount before updating the task counters.
                                    if (!result.getSuccess()) {
                                        hasFailed.set(true);
                                    }
                                    finishedCount.getAndIncrement();
                                    updateTaskProgress(runningTask, result);
                                } finally {
                                    if (currentUserInfo != null)
                                        ThreadLocalUtil.removeUser();
                                }
                            });
                            // Reached only when the pool accepted the lambda; any other exception
                            // is logged and the loop submits again.
                            andPoolSuccess = true;
                        } catch (RejectedExecutionException executionException) {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            log.error(dgtTask.getName() + "任务执行失败", e);
                        }
                    }
                }

                //等待完成--轮询
                while (true) {
                    if (finishedCount.get() >= groupItems.size())
                        break;

                    //判断是否被用户手动中止
                    if (runningTask.isAborted) {
                        success = false;
                        errorMessage = "任务中止";
                        break;
                    }
                    Thread.sleep(1000);
                }

                //若优先级任务失败,上个优先级任务项未执行,直接任务失败,终止执行
                if (hasFailed.get() && priorityList.size() > 1) {
                    success = false;
                    errorMessage = "上一优先级任务项执行失败";
                    break;
                }
            }

            //等待任务最终完成
            while (success && runningTask.successCount + runningTask.failCount < dgtTask.getTotalCount()) {
                //判断是否被用户手动中止
                if (runningTask.isAborted) {
                    success = false;
                    errorMessage = "任务中止";
                    break;
                }
                Thread.sleep(1000);
            }
            // Any failed item fails the task, even when every group finished.
            success = success && runningTask.failCount <= 0;
            if (success) {
                //删除流程任务的临时数据
                try {
                    // Deletes flowTempFolder/taskId only after a successful run, so the
                    // intermediate output of a failed run stays on disk. A deletion error is only
                    // logged.
                    File tempFolder = new File(this.flowTempFolder, dgtTask.getId());
                    if (tempFolder.exists())
                        FileUtil.deleteDir(tempFolder.getAbsolutePath());
                } catch (Exception er) {
                    log.error("删除临时数据失败", er);
                }
            }

        } catch (Exception e) {
            // Stores the exception message as the task's failMsg; an InterruptedException from
            // Thread.sleep also lands here.
            errorMessage = e.getMessage();
            log.error(dgtTask.getName() + "任务执行失败", e);
        } finally {
            // Runs on every path, including the early returns on abort, so the task is
            // unregistered and gets an end time, status and message.
            if (runningTasks.containsKey(dgtTask.getId()))
                runningTasks.remove(dgtTask.getId());

            if(success )
                dgtTask.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
            else
                dgtTask.setStatus(TaskStatusEnum.FinishedFailed.getValue());
            dgtTask.setEndTime(new Date());
            dgtTask.setFailMsg(errorMessage);
            taskDao.updateStatus(dgtTask);
        }
    }

    /**
     * 执行任务项
     * @param runningItem
     * @return
     */
    private ExecuteResult executeItem(RunningItem runningItem) {
        // Runs one tool item on a data-pool thread. The item is listed in runningItems for the
        // whole run so stopTask can reach its tool. The finally block removes it and writes the
        // item's final status, end time and message, even after the early return on failed
        // initialization.
        RunningTask runningTask = runningItem.runningTask;
        DgtTaskItem taskItem = runningItem.taskItem;
        runningTask.runningItems.add(runningItem);
        TaskParam taskItemParam = null;
        ExecuteResult result = new ExecuteResult();

        //执行核心方法
        try {
            //初始化任务参数
            ITool tool=null;
            IToolParam executeParam=null;
            try{
                // The item params hold the stripe's TaskParam; its toolParam string is parsed into
                // the tool's own parameter class.
                taskItemParam = JSONObject.parseObject(taskItem.getParams(), TaskParam.class);
                tool = createToolPlugin(runningTask.dgtTool.getClassName());
                executeParam = createToolParam(runningTask.dgtTool.getParamClassName(),taskItemParam.getToolParam());
            }catch (Exception e){
                result.setSuccess(false);
                result.setErrorMessage("工具参数初始化失败");
                log.error(runningTask.dgtTool.getId() + "工具参数初始化失败", e);
                writeLog(runningItem, TaskLogLevelEnum.Error, "工具初始化失败" + e.getMessage());
                return result;
            }
            // Exposes this run's fresh tool instance to stopTask; since each run creates its own
            // instance, aborting one item does not touch another.
            runningItem.dataTools = Collections.singletonList(tool);
            // Log entries emitted by the tool are stored against this item with the task's tool
            // id.
            tool.setExecuteLogCallback((executeLog) -> {
                writeLog(runningItem, executeLog.getLevel(), executeLog.getMessage());
            });
            writeLog(runningItem, TaskLogLevelEnum.Info, String.format("%s %s 开始执行...", taskItem.getName(), runningTask.dgtTool.getName()));

            //设置子任务状态
            taskItem.setStatus(TaskStatusEnum.Processing.getValue());
            taskItem.setStartTime(new Date());
            taskItem.setEndTime(null);
            taskItem.setFailMsg(null);
            taskItemDao.updateStatus(taskItem);

            // The tool's own result replaces the default, so its success flag decides the item
            // status.
            result=tool.execute(taskItemParam.getInDataParam(),taskItemParam.getOutDataParam(),executeParam);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorMessage(e.getMessage());
            log.error(runningItem.runningTask.dgtTask.getName() + "-" + taskItem.getName() + "执行失败", e);
            writeLog(runningItem, TaskLogLevelEnum.Error, e.getMessage());
        } finally {
            //设置子任务结果
            runningTask.runningItems.remove(runningItem);
            if (result.getSuccess())
                taskItem.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
            else
                taskItem.setStatus(TaskStatusEnum.FinishedFailed.getValue());
            taskItem.setEndTime(new Date());
            taskItem.setFailMsg(result.getErrorMessage());
            taskItemDao.updateStatus(taskItem);
            writeLog(runningItem, TaskLogLevelEnum.Info, String.format("%s %s 执行%s", taskItem.getName(), runningTask.dgtTool.getName(), result.getSuccess() ? "成功" : "失败"));
        }

        return result;
    }

    /**
     * Runs the steps of one flow item, in stored order, on a data-pool thread. A failed step does
     * not end the loop: later steps still run with their stored parameters, and any failure makes
     * the item fail.
     */
    private ExecuteResult executeFlowItem(RunningItem runningItem) {
        RunningTask runningTask = runningItem.runningTask;
        //查询出所有子任务
        DgtTaskItem taskItem = runningItem.taskItem;
        // The sub-items created with this item are matched to steps by tool id to record each
        // step's status.
        List<DgtTaskSubItem> subItems = taskSubItemDao.selectByTaskItemId(taskItem.getId());
        boolean allSuccess = true;
        // Starts empty and grows by one tool per started step, so stopTask calls abort on the
        // running step and on the earlier ones.
        runningItem.dataTools = new ArrayList<>();
        runningTask.runningItems.add(runningItem);
        ExecuteResult result = new ExecuteResult();

        //执行核心方法
        try {
            List<TaskParam> toolParamList = JSONUtil.toList(taskItem.getParams(), TaskParam.class);

            //设置子任务状态
            taskItem.setStatus(TaskStatusEnum.Processing.getValue());
            taskItem.setStartTime(new Date());
            taskItem.setEndTime(null);
            taskItem.setFailMsg(null);
            taskItemDao.updateStatus(taskItem);

            for (int i = 0; i < toolParamList.size(); i++) {
                TaskParam flowToolParam = toolParamList.get(i);

                DgtTaskSubItem toolItem = null;
                try {
                    //获取工具插件信息
                    DgtTool dgtTool = toolDao.selectByPrimaryKey(flowToolParam.getToolId());
                    if (dgtTool == null)
                        throw new RuntimeException(flowToolParam.getToolId() + "工具插件不存在");
                    // Matches the step to its sub-item by tool id, then marks the sub-item
                    // Processing and clears its previous result before the tool starts.
                    toolItem = ListUtil.find(subItems, f -> dgtTool.getId().equals(f.getToolId()));
                    toolItem.setStartTime(new Date());
                    toolItem.setEndTime(null);
                    toolItem.setStatus(TaskStatusEnum.Processing.getValue());
                    toolItem.setResult(null);
                    taskSubItemDao.updateStatus(toolItem);

                    //初始化工具和参数
                    ITool tool = createToolPlugin(dgtTool.getClassName());
                    IToolParam toolParam = createToolParam(dgtTool.getParamClassName(), flowToolParam.getToolParam());
                    runningItem.dataTools.add(tool);
                    String subItemId=toolItem.getId();
                    // The tool's own log entries go through writeFlowItemLog, so they are stored
                    // with the sub-item id as their item id.
                    tool.setExecuteLogCallback((executeLog) -> {
                        writeFlowItemLog(taskItem.getTaskId(), subItemId,
                                dgtTool.getId(), executeLog.getLevel(), executeLog.getMessage());
                    });
                    // Start and finish lines carry this step's tool id, since a flow task has no
                    // tool of its own.
                    writeLog(runningItem, flowToolParam.getToolId(), TaskLogLevelEnum.Info, String.format("%s %s 开始执行...", taskItem.getName(), dgtTool.getName()));

                    //执行工具
                    result = tool.execute(flowToolParam.getInDataParam(), flowToolParam.getOutDataParam(), toolParam);
                    writeLog(runningItem, flowToolParam.getToolId(), TaskLogLevelEnum.Info, String.format("%s %s 执行%s", taskItem.getName(), dgtTool.getName(), result.getSuccess() ? "成功" : "失败"));
                } catch (Exception e) {
                    result.setSuccess(false);
                    result.setErrorMessage(e.getMessage());
                    allSuccess = false;
                    log.error(runningItem.runningTask.dgtTask.getName() + "-" + taskItem.getName() + "执行失败", e);
                    if (toolItem != null)
                        writeFlowItemLog(taskItem.getTaskId(), toolItem.getId(), flowToolParam.getToolId(), TaskLogLevelEnum.Error, e.getMessage());
                    else
                        writeLog(runningItem, flowToolParam.getToolId(), TaskLogLevelEnum.Error, e.getMessage());
                } finally {
                    // The sub-item status comes from this step's result, and a failure here also
                    // clears allSuccess.
                    if (toolItem != null) {
                        toolItem.setEndTime(new Date());
                        if (result.getSuccess())
                            toolItem.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
                        else {
                            toolItem.setStatus(TaskStatusEnum.FinishedFailed.getValue());
                            allSuccess = false;
                        }
                        taskSubItemDao.updateStatus(toolItem);
                    }
                }
            }

        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorMessage(e.getMessage());
            log.error(runningItem.runningTask.dgtTask.getName() + "-" + taskItem.getName() + "执行失败", e);
            writeLog(runningItem, TaskLogLevelEnum.Error, e.getMessage());
        } finally {
            //设置子任务结果
            runningTask.runningItems.remove(runningItem);
            // The item status and the returned success flag both come from allSuccess, not from
            // the last step alone. Example: a failed first step followed by a successful second
            // still ends as a failed item.
            if (allSuccess)
                taskItem.setStatus(TaskStatusEnum.FinishedSuccessed.getValue());
            else
                taskItem.setStatus(TaskStatusEnum.FinishedFailed.getValue());
            taskItem.setEndTime(new Date());
            taskItem.setFailMsg(result.getErrorMessage());
            taskItemDao.updateStatus(taskItem);
            result.setSuccess(allSuccess);
            writeLog(runningItem, TaskLogLevelEnum.Info, String.format("%s 执行%s", taskItem.getName(), result.getSuccess() ? "成功" : "失败"));
        }

        return result;
    }

    /**
     * 更新任务进度
     * @param runningTask
     * @param result
     */
    private void updateTaskProgress(RunningTask runningTask,ExecuteResult result){
        // Called from many data-pool threads; the lock makes each read-increment-write of the
        // counters atomic. The new counts are persisted first and copied back to the RunningTask
        // only after updateStatus returns. executeTask's wait loops read those in-memory values.
        runningTask.lock.lock();
        try {
            long successCount = runningTask.successCount;
            long failCount = runningTask.failCount;
            if (result.getSuccess())
                successCount++;
            else
                failCount++;
            runningTask.dgtTask.setSuccessCount(successCount);
            runningTask.dgtTask.setFailCount(failCount);
            taskDao.updateStatus(runningTask.dgtTask);

            runningTask.successCount = successCount;
            runningTask.failCount=failCount;
        } finally {
            runningTask.lock.unlock();
        }
    }

    /**
     * 创建工具实例
     * @return
     */
    private ITool createToolPlugin(String className) throws Exception{
        // Loads the class by name and calls its no-argument constructor; each call yields a new
        // instance, so items and steps never share a tool object.
        Class<?> aClass=Class.forName(className);
        ITool governanceTool=(ITool) aClass.newInstance();
        return governanceTool;
    }

    /**
     * 创建工具参数
     */
    private IToolParam createToolParam(String className,String paramStr) throws Exception {
        // An empty parameter string yields null instead of an object, so the tool receives a null
        // parameter.
        if(StringUtil.isEmpty(paramStr))
            return null;

        // fastjson maps the JSON onto the named parameter class.
        Class<IToolParam> aClass = (Class<IToolParam>) Class.forName(className);
        return JSONObject.parseObject(paramStr, aClass);
    }

    /**
     * 写日志
     * @param taskId 任务id
     * @param subItemId  子项id
     * @param toolId
     * @param content
     */
    private void writeFlowItemLog(String taskId,String subItemId,String toolId,TaskLogLevelEnum logLevelEnum,String content){
        // Builds a throwaway RunningItem whose item id is the sub-item id, so the stored log line
        // points at the flow step rather than its item.
        RunningItem runningItem=new RunningItem();
        runningItem.taskItem=new DgtTaskItem();
        runningItem.taskItem.setTaskId(taskId);
        runningItem.taskItem.setId(subItemId);
        writeLog(runningItem,toolId,logLevelEnum, content);
    }
    private void writeLog(RunningItem runningItem, TaskLogLevelEnum logLevelEnum, String content) {
        // Uses the task's tool id, or null when the task has no tool, as for flow tasks.
        writeLog(runningItem, runningItem.runningTask.dgtTool == null ? null : runningItem.runningTask.dgtTool.getId(), logLevelEnum, content);
    }

    /**
     * Mirrors the message to the application log at the matching level, with Info and any other
     * level going to info. It then inserts a task log row keyed by the item's task id and item id.
     */
    private void writeLog(RunningItem runningItem, String toolId, TaskLogLevelEnum logLevelEnum, String content) {
        switch (logLevelEnum) {
            case Error:
                log.error(content);
                break;
            case Warning:
                log.warn(content);
                break;
            case Info:
            default:
                log.info(content);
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

    /**
     * Live state of one executing task, shared by its task thread, the data-pool threads and
     * stopTask. lock guards the counters. runningItems is a concurrent queue because items add and
     * remove themselves from pool threads while stopTask iterates it.
     */
    class RunningTask {
        public Lock lock = new ReentrantLock();
        public DgtTask dgtTask;
        public DgtTool dgtTool;
        public long successCount;
        public long failCount;
        /**
         * Set by stopTask; executeTask's loops and each item lambda check it.
         */
        public boolean isAborted = false;
        public Queue<RunningItem> runningItems=new ConcurrentLinkedQueue<>();
    }

    /**
     * One item in flight. dataTools lists the tool instances stopTask should abort: one tool for a
     * tool item, and one per started step for a flow item.
     */
    class RunningItem{
        public RunningTask runningTask;
        public DgtTaskItem taskItem;
        public List<ITool> dataTools;
    }
}
