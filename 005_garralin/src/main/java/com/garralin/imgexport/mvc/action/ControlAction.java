/*
 * Exposes HTTP endpoints that hand export-task work to IControlService: creating a task from a
 * JSON body, reading progress, listing, deleting, reading a task log, clearing everything and
 * stopping the current task. Each handler builds a BaseObjectResponse and fills either its message
 * or its data. When the add, list, delete, clear or stop handlers catch an exception, they log it
 * and return BaseResponse.buildFailuaResponse(e). The class keeps no state of its own apart from
 * the logger and the injected service.
 */
package com.garralin.imgexport.mvc.action;

import com.alibaba.fastjson.JSONObject;
import com.garralin.imgexport.mvc.bean.BaseObjectResponse;
import com.garralin.imgexport.mvc.bean.BaseResponse;
import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.service.IControlService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ControlAction {
    /**
     * Used by the add, list, delete, clear and stop handlers, which log the exception message
     * together with its stack trace before building the failure response.
     */
    private Logger logger = LoggerFactory.getLogger(ControlAction.class);

    /**
     * Injected by Spring. Every handler in this class passes its work to this service and adds
     * only request parsing and response wrapping.
     */
    @Autowired
    private IControlService controlService;

    //添加tiles加载配置信息,作为一个任务，返回任务id
    @RequestMapping(value = "/add", method = {RequestMethod.POST, RequestMethod.GET},
            produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse add(HttpServletRequest request, @RequestBody JSONObject jsonParas) {
        // Reads six string fields from the JSON body. With fastjson a missing key yields null, and
        // that null is passed to the service unchanged.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            String gridConfig = jsonParas.getString("gridConfig");
            String taskName = jsonParas.getString("taskName");
            String consumerConfig = jsonParas.getString("consumerConfig");
            String saveType = jsonParas.getString("saveType");
            String controlId = jsonParas.getString("controlId");
            String exportSize = jsonParas.getString("exportSize");

            // The service takes the values in a different order from the one in which they are
            // read: gridConfig, taskName, exportSize, saveType, controlId, then consumerConfig.
            // Keep both sides in step when editing.
            String id = controlService.add(gridConfig, taskName, exportSize, saveType, controlId, consumerConfig);
            // The new task id is returned in the message field rather than in data, so clients
            // must read it from message.
            response.setMessage(id);
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return BaseResponse.buildFailuaResponse(e);
        }
    }


    @RequestMapping(value = "/getPercent", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse getPercent() {
        // The progress value from the service is placed in data as a double.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            double percent = controlService.getPercent();
            response.setData(percent);
        } catch (Exception e) {
        }
        return response;
    }


    @RequestMapping(value = "/list", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse list(HttpServletRequest request) {
        // The task list goes into data and is serialized as a JSON array of TaskBean objects.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<TaskBean> result = controlService.list();
            response.setData(result);
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return BaseResponse.buildFailuaResponse(e);
        }
    }

    @RequestMapping(value = "/delete", method = {RequestMethod.POST, RequestMethod.GET},
            produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse delete(HttpServletRequest request, String ids) {
        // ids is bound from the request parameter of the same name and is comma separated, so
        // "t1,t2" calls delete("t1") and then delete("t2").
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // String.split drops trailing empty parts, so "t1,t2," yields two ids, while "t1,,t2"
            // passes an empty id to the service. If one delete throws, the earlier ids stay
            // deleted, the later ones are not tried, and the failure response is returned.
            String[] idArr=ids.split(",");
            for(int i=0;i<idArr.length;i++) {
                controlService.delete(idArr[i]);
            }
            response.setMessage("删除成功");
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return BaseResponse.buildFailuaResponse(e);
        }
    }
    @RequestMapping(value = "/getTaskLog", method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse getTaskLog(String id) {
        // id comes from the request parameter, and the log returned by the service is placed in
        // data.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            response.setData(controlService.getTaskLog(id));
        } catch (Exception e) {
        }
        return response;
    }
    @RequestMapping(value = "/clearAll", method = { RequestMethod.POST, RequestMethod.GET },
        produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse clear(HttpServletRequest request) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            controlService.clearAll();
            response.setMessage("清理成功");
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return BaseResponse.buildFailuaResponse(e);
        }
    }

    @RequestMapping(value = "/stop", method = { RequestMethod.POST, RequestMethod.GET},
        produces = MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
    @ResponseBody
    private BaseResponse stop(HttpServletRequest request) {
        // No task id is read, because the service decides which working task to stop.
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            controlService.stopWorkingTask();
            response.setMessage("停止成功");
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return BaseResponse.buildFailuaResponse(e);
        }
    }

}
