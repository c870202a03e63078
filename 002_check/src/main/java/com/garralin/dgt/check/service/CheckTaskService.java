/*
 * Creates, runs and reports quality-check tasks stored as task rows, item rows and sub-item rows.
 * A task is created inside one transaction. If the tool id matches a check tool, the tool plugin
 * splits the input into items through a callback. Otherwise the id is read as a scheme: the input
 * file set is scanned by the scheme's file model, giving one item per scan result and one sub-item
 * per scheme tool. The task row is inserted with zero counts and then updated with the real item
 * count. Start and stop go through CheckToolTaskManager, and the read methods copy entity fields
 * into DTOs and add locally computed progress and elapsed time.
 */
package com.garralin.dgt.check.service;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.common.util.DateTimeUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultDTO;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultItemDTO;
import com.garralin.adf.dms.config.dto.user.LoginUserInfo;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.DataPackage;
import com.garralin.adf.dms.config.filemodel.ScanFileResultParam;
import com.garralin.adf.dms.config.service.FileModelService;
import com.garralin.adf.dms.config.service.LoginUserService;
import com.garralin.adf.dms.datasource.service.FileStorageService;
import com.garralin.adf.gis.basic.PageList;
import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.fs.IFileStorage;
import com.garralin.adf.gis.fs.IFileset;
import com.garralin.adf.gis.fs.directory.DirectoryFileStorage;
import com.garralin.dgt.check.dao.DgtCheckToolDao;
import com.garralin.dgt.check.dto.CheckSchemeDTO;
import com.garralin.dgt.check.dto.CheckToolDTO;
import com.garralin.dgt.check.entity.DgtCheckTool;
import com.garralin.dgt.check.tools.file.FileModelCheckParam;
import com.garralin.dgt.frame.constants.TaskResultEnum;
import com.garralin.dgt.frame.constants.TaskStatusEnum;
import com.garralin.dgt.frame.constants.TaskTypeEnum;
import com.garralin.dgt.frame.dao.DgtTaskDao;
import com.garralin.dgt.frame.dao.DgtTaskItemDao;
import com.garralin.dgt.frame.dao.DgtTaskLogDao;
import com.garralin.dgt.frame.dao.DgtTaskSubItemDao;
import com.garralin.dgt.frame.dto.TaskCreateDTO;
import com.garralin.dgt.frame.dto.TaskDTO;
import com.garralin.dgt.frame.dto.TaskItemDTO;
import com.garralin.dgt.frame.dto.TaskLogDTO;
import com.garralin.dgt.frame.dto.TaskParam;
import com.garralin.dgt.frame.entity.DgtTask;
import com.garralin.dgt.frame.entity.DgtTaskItem;
import com.garralin.dgt.frame.entity.DgtTaskSubItem;
import com.garralin.dgt.frame.tools.ITool;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class CheckTaskService {

    @Resource
    private DgtTaskDao dgtTaskDao;
    @Resource
    private DgtTaskItemDao dgtTaskItemDao;
    @Resource
    private DgtTaskSubItemDao dgtTaskSubItemDao;
    @Resource
    private DgtTaskLogDao dgtTaskLogDao;
    @Resource
    private DgtCheckToolDao dgtCheckToolDao;
    /**
     * Besides running and stopping tasks, its static helpers build tool plugins and parameter
     * objects from the class names stored on DgtCheckTool rows.
     */
    @Resource
    private CheckToolTaskManager checkToolTaskManager;
    @Resource
    private CheckToolService checkToolService;
    @Resource
    private LoginUserService loginUserService;
    @Resource
    private FileModelService fileModelService;
    @Resource
    private FileStorageService fileStorageService;
    @Resource
    private CheckResultsService checkResultsService;
    @Resource
    private CheckReportService checkReportService;

    /**
     * The whole of createCheckTask runs in this transaction, including the task insert and every
     * item insert. Any exception, including the wrapped RuntimeExceptions thrown during item
     * creation, rolls all of them back.
     */
    @Transactional(rollbackFor = Exception.class)
    public String createTask(TaskCreateDTO taskCreateDTO) {
        DgtTask impTask = createCheckTask(taskCreateDTO);
        return impTask.getId();
    }

    /**
     * A task that is already Processing is left alone, so a repeated start does not launch a
     * second run. Item statuses are reset before the manager executes the task.
     */
    public void startTask(String taskId) {
        DgtTask task = dgtTaskDao.selectByPrimaryKey(taskId);
        Assert.notNull(task,"任务不存在");

        if (task.getStatus() == TaskStatusEnum.Processing.getValue())
            return;

        //先把导入过程中的任务状态修复
        dgtTaskItemDao.resetStatus(taskId);

        this.checkToolTaskManager.execute(task);
    }

    public void stopTask(String taskId) {
        this.checkToolTaskManager.stopTask(taskId);
    }

    /**
     * An unknown id is a no-op. A Processing task throws instead of being deleted. Only the task's
     * primary-key row is deleted by this method.
     */
    public void deleteTask(String taskId) {
        DgtTask task = dgtTaskDao.selectByPrimaryKey(taskId);
        if(task != null) {
            if (task.getStatus() == TaskStatusEnum.Processing.getValue()) {
                throw new RuntimeException("任务正在执行，不能删除");
            }

            dgtTaskDao.deleteByPrimaryKey(taskId);
        }
    }

    /**
     * status is a comma-separated list of integers: "1,3" becomes [1, 3], and a non-numeric part
     * makes Integer.valueOf throw. A null type filters on both CheckTool and CheckScheme task
     * types.
     */
    public PageList<TaskDTO> listTask(String toolId, int pageIndex, int rows, String status, Integer type, String keyword,String category) {
        List<Integer> statusList = null;
        if (StringUtil.isNotEmpty(status)) {
            statusList = StringUtil.split(status, ",", Integer::valueOf);
        }

        List<Integer> typeList = null;
        if (type!=null) {
            typeList = new ArrayList<>();
            typeList.add(type);
        }else{
            typeList = new ArrayList<>();
            typeList.add(TaskTypeEnum.CheckTool.getValue());
            typeList.add(TaskTypeEnum.CheckScheme.getValue());
        }

        // PageHelper pages are 1-based while callers pass a 0-based index, so index 0 becomes page
        // 1. It is started after the status parse that may throw, and applies only to the next
        // query, selectByStatus.
        PageHelper.startPage(pageIndex + 1, rows);
        List<DgtTask> dgtTasks = this.dgtTaskDao.selectByStatus(toolId,statusList, typeList,keyword,category);
        // PageInfo reads the total row count across all pages from the paged query result, not
        // just the size of this page.
        PageInfo pageInfo = new PageInfo(dgtTasks);

        // Each DTO gets its progress percentage and elapsed time computed here rather than read
        // from the row.
        List<TaskDTO> taskDTOS = ListUtil.convertAll(dgtTasks, (t) -> {
            TaskDTO taskDTO = new TaskDTO();
            BeanUtils.copyProperties(t, taskDTO);
            taskDTO.setProgress(getDataProgress(t.getStatus(), t.getSuccessCount(), t.getFailCount(), t.getTotalCount()));
            taskDTO.setTimeCost(getTimeCost(t.getStartTime(), t.getEndTime()));
            return taskDTO;
        });

        return new PageList(taskDTOS, pageInfo.getTotal());
    }

    /**
     * The item list is paged on its own, but the running count covers all of the task's items.
     * readyCount is derived: total 10, success 4, fail 1 and running 2 give ready 3.
     */
    public TaskDTO getTaskDetail(String taskId, int itemPageIndex, int itemRows, String itemStatus, String itemKeyword) {
        DgtTask dgtTask = this.dgtTaskDao.selectByPrimaryKey(taskId);
        Assert.notNull(dgtTask,"任务不存在");

        TaskDTO taskDTO = new TaskDTO();
        BeanUtils.copyProperties(dgtTask, taskDTO);
        taskDTO.setProgress(getDataProgress(dgtTask.getStatus(), dgtTask.getSuccessCount(), dgtTask.getFailCount(), dgtTask.getTotalCount()));
        taskDTO.setTimeCost(getTimeCost(dgtTask.getStartTime(), dgtTask.getEndTime()));

        PageList<TaskItemDTO> pageList = listTaskItem(taskId, itemPageIndex, itemRows, itemStatus, itemKeyword);
        taskDTO.setItems(pageList);

        // Items with status value 2 are counted as running, and a null count from the DAO is
        // treated as 0.
        Integer runningCount = dgtTaskItemDao.selectCountByStatus(taskId, Collections.singletonList(2));
        if(runningCount == null)
            runningCount = 0;
        taskDTO.setRunningCount(runningCount.longValue());
        taskDTO.setReadyCount(taskDTO.getTotalCount() - taskDTO.getSuccessCount() - taskDTO.getFailCount() - taskDTO.getRunningCount());

        return taskDTO;
    }

    /**
     * Both ids are passed straight to the DAO query.
     */
    public List<TaskLogDTO> getTasklogs(String taskItemId, String toolId) {
        return this.dgtTaskLogDao.selectLogs(taskItemId, toolId);
    }

    /**
     * The task must exist before any output is written. The export name is the task name with a
     * fixed suffix appended.
     */
    public void checkResultsExport(String taskId, HttpServletResponse response) {

        DgtTask task = dgtTaskDao.selectByPrimaryKey(taskId);
        Assert.notNull(task,"任务不存在");

        checkResultsService.checkResultsExportExcel(taskId, task.getName() + "_质检结果", response);
    }

    /**
     * The whole task entity is passed on, so the report service gets the task's fields without a
     * second lookup.
     */
    public void checkReportExport(String taskId, HttpServletResponse response)
    {
        DgtTask task = dgtTaskDao.selectByPrimaryKey(taskId);
        Assert.notNull(task,"任务不存在");

        checkReportService.exportCheckReport(task, response);
    }

    /**
     * Pages the task's items, then loads the sub-items for every item on the page in one query.
     * They are grouped per item by a linear scan over that batch, which costs items times
     * sub-items comparisons.
     */
    private PageList<TaskItemDTO> listTaskItem(String taskId, int pageIndex, int rows, String status, String keyword) {
        List<Integer> statusList = null;
        if (StringUtil.isNotEmpty(status)) {
            statusList = StringUtil.split(status, ",", Integer::valueOf);
        }

        PageHelper.startPage(pageIndex + 1, rows);
        List<DgtTaskItem> taskItemList = dgtTaskItemDao.selectByTaskId(taskId, statusList, keyword);
        PageInfo pageInfo = new PageInfo(taskItemList);
        long total = pageInfo.getTotal();

        // Clears the thread-local paging state so it cannot page the sub-item query or any later
        // query on this thread.
        PageHelper.clearPage();

        List<TaskItemDTO> itemDTOS = new ArrayList<>();
        List<String> taskItemIdList = ListUtil.convertAll(taskItemList, DgtTaskItem::getId);
        // An empty page skips the sub-item query and returns an empty list together with the
        // total.
        if (taskItemIdList.size() > 0) {
            List<DgtTaskSubItem> allSubItems = dgtTaskSubItemDao.selectByTaskItemIdList(taskItemIdList);
            taskItemList.forEach(dgtTaskItem -> {
                TaskItemDTO taskUnitDTO = new TaskItemDTO();
                BeanUtils.copyProperties(dgtTaskItem, taskUnitDTO);
                taskUnitDTO.setTimeCost(getTimeCost(dgtTaskItem.getStartTime(), dgtTaskItem.getEndTime()));
                // children is set only when the batch returned at least one sub-item. Otherwise
                // every item on the page keeps its children unset.
                if (allSubItems.size() > 0) {
                    List<DgtTaskSubItem> subItems = ListUtil.findAll(allSubItems, f -> dgtTaskItem.getId().equals(f.getTaskItemId()));
                    taskUnitDTO.setChildren(ListUtil.convertAll(subItems, this::subItemToItem));
                }
                itemDTOS.add(taskUnitDTO);
            });
        }

        return new PageList(itemDTOS, total);
    }

    /**
     * Copies only the fields shown in a sub-item row into an item-shaped DTO, so sub-items can be
     * nested as children of items.
     */
    private TaskItemDTO subItemToItem(DgtTaskSubItem subItem) {
        TaskItemDTO dto = new TaskItemDTO();
        dto.setId(subItem.getId());
        dto.setName(subItem.getName());
        dto.setStatus(subItem.getStatus());
        dto.setResult(subItem.getResult());
        dto.setTimeCost(getTimeCost(subItem.getStartTime(), subItem.getEndTime()));
        dto.setStartTime(subItem.getStartTime());
        dto.setEndTime(subItem.getEndTime());

        return dto;
    }

    /**
     * A null start yields null. A missing end uses the current time, so a running item shows the
     * time elapsed so far.
     */
    private String getTimeCost(Date startTime, Date endTime) {
        if (startTime != null) {
            if (endTime == null)
                endTime = new Date();
            return DateTimeUtil.getTimeIntervalStr(startTime, endTime);
        }
        return null;
    }

    /**
     * Null counts count as 0. A FinishedSuccessed task is always 100, and a zero total gives 0.
     * Otherwise the result is the truncated (success + fail) * 100 / total, clamped to 0–100:
     * success 3, fail 1 and total 8 give 400 / 8 = 50.
     */
    private int getDataProgress(Integer status, Long success, Long fail, Long total) {
        success = success == null ? 0 : success;
        fail = fail == null ? 0 : fail;
        total = total == null ? 0 : total;
        if (status == TaskStatusEnum.FinishedSuccessed.getValue())
            return 100;

        if (total == 0)
            return 0;

        int progress = (int) (((success + fail) * 100.0) / total);
        progress = progress > 100 ? 100 : Math.max(progress, 0);
        return progress;
    }

    //region 创建任务

    /**
     * 创建自检任务
     */
    @Transactional(rollbackFor = Exception.class)
    public DgtTask createCheckTask(TaskCreateDTO taskCreateDTO) {
        // Type, tool id and tool name are filled in below depending on whether the id names a tool
        // or a scheme.
        DgtTask dgtTask = new DgtTask();

        CheckSchemeDTO checkSchemeDTO = null;

        if (taskCreateDTO.getTaskParam() == null)
            throw new RuntimeException("未设置任务参数");

        // Supplies a default output parameter, so the JSON stored on the task and the tool calls
        // below never see a null output parameter.
        if (taskCreateDTO.getTaskParam().getOutDataParam() == null) {
            DataParam outDataParam = new DataParam("", "", "");
            taskCreateDTO.getTaskParam().setOutDataParam(outDataParam);
        }

        // The id is tried as a check tool first and then as a scheme. Creation fails only when it
        // matches neither.
        DgtCheckTool dgtCheckTool = dgtCheckToolDao.selectByPrimaryKey(taskCreateDTO.getTaskParam().getToolId());
        if (dgtCheckTool == null) {
            checkSchemeDTO = checkToolService.getCheckScheme(taskCreateDTO.getTaskParam().getToolId());
            if (checkSchemeDTO == null)
                throw new RuntimeException("工具不存在");

            dgtTask.setType(TaskTypeEnum.CheckScheme.getValue());
            dgtTask.setToolId(checkSchemeDTO.getId());
            dgtTask.setToolName(checkSchemeDTO.getName());
        } else {
            dgtTask.setType(TaskTypeEnum.CheckTool.getValue());
            dgtTask.setToolId(dgtCheckTool.getId());
            dgtTask.setToolName(dgtCheckTool.getName());
        }
        // Falls back to "admin" when no servlet request is bound to the current thread, for
        // example when this is called outside an HTTP request.
        String userName = "admin";
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes != null) {
            LoginUserInfo userInfo = loginUserService.getUserInfo(servletRequestAttributes.getRequest());
            userName = userInfo.getUserName();
        }
        String taskId = UUID.randomUUID().toString();
        dgtTask.setId(taskId);
        dgtTask.setName(taskCreateDTO.getName());
        // The whole TaskParam is stored as JSON, including the output parameter defaulted above.
        dgtTask.setParams(JSONObject.toJSONString(taskCreateDTO.getTaskParam()));
        dgtTask.setCreateTime(new Date());
        dgtTask.setCreateUser(userName);
        dgtTask.setStatus(TaskStatusEnum.Ready.getValue());
        dgtTask.setResult(TaskResultEnum.Empty.getValue());
        dgtTask.setTotalCount(0L);
        dgtTask.setSuccessCount(0L);
        dgtTask.setFailCount(0L);
        dgtTask.setCategory(taskCreateDTO.getCategory());
        // The row is inserted before any items so the items can refer to its id. totalCount stays
        // 0 until the items are counted.
        dgtTaskDao.insertSelective(dgtTask);
        if(dgtCheckTool != null) {
            // RefObject carries the counter because a lambda cannot assign a local variable.
            RefObject<Integer> itemCount = new RefObject<>(0);
            try {
                ITool tool = CheckToolTaskManager.createToolPlugin(dgtCheckTool.getClassName());
                IToolParam toolParam = CheckToolTaskManager.createToolParam(dgtCheckTool.getParamClassName(),
                        taskCreateDTO.getTaskParam().getToolParam());

                // The plugin calls back once per data piece. Each callback inserts one item at
                // once, with its own tool parameters serialized into the item's TaskParam.
                tool.batchDataStriping(taskCreateDTO.getTaskParam().getInDataParam(),
                        taskCreateDTO.getTaskParam().getOutDataParam(),
                        toolParam, data -> {
                            DgtTaskItem taskItem = new DgtTaskItem();
                            taskItem.setId(UUID.randomUUID().toString());
                            taskItem.setTaskId(taskId);
                            taskItem.setName(data.getName());
                            taskItem.setStatus(TaskStatusEnum.Ready.getValue());
                            taskItem.setPriority(data.getPriority());
                            taskItem.setFailRedoTimes(data.getFailRetryNumber());

                            TaskParam taskItemParam = new TaskParam();
                            taskItemParam.setToolId(dgtCheckTool.getId());
                            taskItemParam.setInDataParam(data.getInputData());
                            taskItemParam.setOutDataParam(data.getOutputData());
                            taskItemParam.setToolParam(JSONObject.toJSONString(data.getToolExecuteParam()));
                            taskItem.setParams(JSONObject.toJSONString(taskItemParam));

                            dgtTaskItemDao.insert(taskItem);

                            itemCount.set(itemCount.get() + 1);
                        });
            } catch (Exception e) {
                // Every failure, including plugin or parameter class creation, is rethrown as a
                // RuntimeException with a prefixed message, which makes the transaction roll back.
                throw new RuntimeException("创建任务异常," + e.getMessage(), e);
            }

            // A tool that produced no items aborts creation, and the rollback removes the task row
            // inserted above.
            if (itemCount.get() == 0) {
                throw new RuntimeException("未读取到数据！");
            }

            dgtTask.setTotalCount((long) itemCount.get());
            dgtTaskDao.updateByPrimaryKeySelective(dgtTask);
        }else{
            //方案进行质量自检任务创建
            createCheckSchemeTaskItem(checkSchemeDTO, dgtTask, taskCreateDTO);
        }
        return dgtTask;
    }

    /**
     * Reads the scheme's input file set, scans it with the scheme's file model, and inserts one
     * item per scan result with one sub-item per scheme tool. The file storage is closed whatever
     * the outcome.
     */
    private void createCheckSchemeTaskItem(CheckSchemeDTO checkSchemeDTO, DgtTask dgtTask, TaskCreateDTO taskCreateDTO) {

        String sourceFilePath = taskCreateDTO.getTaskParam().getInDataParam().getFilePath();

        IFileStorage fileStorage = null;
        // Paths under the upload directory are opened as directory storage rooted there. Any other
        // path is opened by the storage service.
        if (UploadPathConfig.isUploadPath(sourceFilePath)) {
            fileStorage = new DirectoryFileStorage(UploadPathConfig.getUploadPath().toString(), null, null);
        } else {
            fileStorage = fileStorageService.openFileStorageByFilePath(sourceFilePath);
        }

        RefObject<Integer> itemCount = new RefObject<>(0);
        try {
            // The full path is resolved only after the storage is chosen, because isUploadPath is
            // checked against the path as given.
            sourceFilePath = UploadPathConfig.getFileFullPath(sourceFilePath);
            IFileset fileset = fileStorage.getFile(sourceFilePath);
            if (fileset == null) {
                throw new RuntimeException("数据不存在：" + sourceFilePath);
            }

            DataPackage dataPackage = fileModelService.getDataPackage(checkSchemeDTO.getFileModelId());

            ScanResultDTO scanResultDTO = dataPackage.scanFile(fileset, true);

            // A scan that finds no data aborts creation before any item is inserted.
            if (scanResultDTO.getDataCount() == 0) {
                throw new RuntimeException("数据组织结构不正确，请检查！");
            }

            //扫描结果
            List<ScanFileResultParam> scanFileResultParams = dataPackage.getScanFileResultParams();
            // Scan parameters and scan result items are paired by index. A shorter result item
            // list makes get(i) throw, and that is wrapped below.
            for (int i = 0; i < scanFileResultParams.size(); i++) {
                ScanFileResultParam resultItem = scanFileResultParams.get(i);
                ScanResultItemDTO scanResultItem = scanResultDTO.getScanResultItems().get(i);

                // A data package that fails validation is only printed to standard output. An item
                // is still created for it.
                if (!resultItem.getScanResult()) {
                    System.out.println(String.format("数据包[%s]有效性检查未通过。", resultItem.getMainFilePath()));
                }

                DmFileData fileData = resultItem.getData();

                DgtTaskItem taskItem = new DgtTaskItem();
                taskItem.setId(UUID.randomUUID().toString());
                taskItem.setTaskId(dgtTask.getId());
                taskItem.setName(fileData.getDataName());
                taskItem.setPriority(0);
                taskItem.setFailRedoTimes(0);
                taskItem.setStatus(TaskStatusEnum.Ready.getValue());
                // The item's params is the full DmFileData as JSON. Circular-reference detection
                // is off, so fastjson writes repeated objects in full instead of $ref markers.
                taskItem.setParams(JSONObject.toJSONString(fileData, SerializerFeature.DisableCircularReferenceDetect));

                dgtTaskItemDao.insert(taskItem);

                List<DgtTaskSubItem> subItems = new ArrayList<>();
                try {
                    // A tool missing from the database aborts creation of the whole task, not just
                    // this item.
                    for (CheckToolDTO checkToolDTO : checkSchemeDTO.getTools()) {
                        DgtCheckTool dgtTool = dgtCheckToolDao.selectByPrimaryKey(checkToolDTO.getId());
                        if (dgtTool == null)
                            throw new RuntimeException(checkToolDTO.getId() + "工具插件不存在");

                        IToolParam toolParam = CheckToolTaskManager.createToolParam(dgtTool.getParamClassName(),
                                checkToolDTO.getToolParam());
                        // File-model checks also get the scheme's model id and this data's own
                        // scan result, so each sub-item carries the scan result for its own item.
                        if (toolParam instanceof FileModelCheckParam) {
                            ((FileModelCheckParam) toolParam).setModelId(checkSchemeDTO.getFileModelId());
                            ((FileModelCheckParam) toolParam).setScanResultItem(scanResultItem);
                        }
                        TaskParam realToolParam = new TaskParam();
                        realToolParam.setToolId(dgtTool.getId());
                        realToolParam.setToolParam(JSONUtil.toJsonStr(toolParam));
                        realToolParam.setInDataParam(null);
                        realToolParam.setOutDataParam(null);

                        DgtTaskSubItem subItem = new DgtTaskSubItem();
                        subItem.setId(UUID.randomUUID().toString());
                        subItem.setTaskItemId(taskItem.getId());
                        subItem.setTaskId(dgtTask.getId());
                        subItem.setStatus(TaskStatusEnum.Ready.getValue());
                        subItem.setName(dgtTool.getName());
                        subItem.setToolId(dgtTool.getId());
                        subItem.setParams(JSONUtil.toJsonStr(realToolParam));
                        subItems.add(subItem);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex.getMessage(), ex);
                }

                // Sub-items are inserted in one batch per item, after the item row they point to.
                dgtTaskSubItemDao.batchInsert(subItems);

                itemCount.set(itemCount.get() + 1);
            }

        } catch (Exception e) {
            // Exceptions from the inner loop arrive here already wrapped, and gain the creation
            // prefix only once, at this level.
            throw new RuntimeException("创建任务异常," + e.getMessage(), e);
        } finally {
            // Runs on both success and failure, so the storage opened above is always closed.
            fileStorage.close();
        }

        // Covers an empty list of scan parameters, which the data-count check above does not.
        if (itemCount.get() == 0) {
            throw new RuntimeException("未读取到数据");
        }

        // Writes the counted item total back onto the task row inserted earlier.
        dgtTask.setTotalCount((long) itemCount.get());
        dgtTaskDao.updateByPrimaryKeySelective(dgtTask);
    }

    //endregion
}
