/*
 * Builds display trees of tools and tool flows from the tool and tool-flow tables, and creates and
 * deletes tool flows. Tools form a tree through their pid: listTool hands the whole table to
 * buildToolDTOs, which recursively picks each node's children and drops disabled tools, and
 * optionally tools that cannot join a flow. A flow stores its tools as a comma-separated id
 * string; convertFlowTool resolves each id against a full tool list and converts it with
 * convertTool. convertTool also serializes a new instance of the tool's parameter class to JSON as
 * its parameter format.
 */
package com.garralin.dgt.frame.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.dgt.frame.constants.ToolTypeEnum;
import com.garralin.dgt.frame.dao.DgtToolDao;
import com.garralin.dgt.frame.dao.DgtToolFlowDao;
import com.garralin.dgt.frame.dto.ToolDTO;
import com.garralin.dgt.frame.dto.ToolFlowCreateDTO;
import com.garralin.dgt.frame.entity.DgtTool;
import com.garralin.dgt.frame.entity.DgtToolFlow;
import com.garralin.dgt.frame.tools.IToolParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class ToolService {
    private static final Logger log = LoggerFactory.getLogger(ToolService.class);
    @Resource
    private DgtToolDao toolDao;
    @Resource
    private DgtToolFlowDao toolFlowDao;

    /**
     * 获取工具列表
     * @param onlyCanFlow
     * @return
     */
    public List<ToolDTO> listTool(Boolean onlyCanFlow) {
        // The table is read once; every level of the recursion filters this in-memory list instead
        // of querying again.
        List<DgtTool> dgtToolList = toolDao.selectAll();

        return buildToolDTOs(dgtToolList, null, onlyCanFlow);
    }

    /**
     * 构建树
     * @param dgtToolList
     * @param parentTool
     * @param onlyCanFlow
     * @return
     */
    private List<ToolDTO> buildToolDTOs(List<DgtTool> dgtToolList, ToolDTO parentTool, Boolean onlyCanFlow) {
        // The root level is every tool with an empty pid; deeper levels are tools whose pid equals
        // the parent's id, so a tool whose parent chain never reaches an empty pid is never
        // reached.
        List<DgtTool> subTools = null;
        if(parentTool == null) {
            subTools = ListUtil.findAll(dgtToolList,t -> StringUtil.isEmpty(t.getPid()));
        } else {
            subTools = ListUtil.findAll(dgtToolList,t -> parentTool.getId().equals(t.getPid()));
        }
        List<ToolDTO> toolDTOS = new ArrayList<>();
        for(DgtTool dgtTool : subTools) {
            //不可用，滤过
            if(dgtTool.getEnable().shortValue() < 1) {
                continue;
            }

            // Only Boolean.TRUE turns the filter on, so null behaves like false; a canFlow other
            // than exactly 1, null included, drops the tool and its subtree.
            if(Boolean.TRUE.equals(onlyCanFlow)) {//仅可编排工具，滤过
                if(!Short.valueOf((short) 1).equals(dgtTool.getCanFlow())) {
                    continue;
                }
            }

            ToolDTO sTool = convertTool(dgtTool);
            // Each node rescans the full list for its children, so the cost grows with the number
            // of kept tools times the table size.
            sTool.setSubTools(buildToolDTOs(dgtToolList, sTool, onlyCanFlow));
            toolDTOS.add(sTool);
        }
        return toolDTOS;
    }

    public List<ToolDTO> listToolFlow() {
        List<DgtToolFlow> dgtToolFlowList = toolFlowDao.selectAll();
        // Returning early also skips the tool table read below.
        if(dgtToolFlowList.size() == 0) {
            return new ArrayList<>();
        }
        //根据组分组
        Map<String, List<DgtToolFlow>> flowMap = dgtToolFlowList.stream().collect(Collectors.groupingBy(f -> StringUtil.isEmpty(f.getGroup()) ? "\u9ed8\u8ba4" : f.getGroup()));
        List<ToolDTO> allFlowDTOS = new ArrayList<>();
        List<DgtTool> allTools = toolDao.selectAll();
        for(Map.Entry<String, List<DgtToolFlow>> entry : flowMap.entrySet()) {
            ToolDTO groupToolDTO = new ToolDTO();
            // The group name doubles as the id of this synthetic group node.
            groupToolDTO.setId(entry.getKey());
            groupToolDTO.setName(entry.getKey());
            groupToolDTO.setType(ToolTypeEnum.Group.getValue());
            List<ToolDTO> toolFlowDTOS = new ArrayList<>();
            for(DgtToolFlow dgtToolFlow : entry.getValue()) {
                ToolDTO toolFlowDTO = convertFlowTool(dgtToolFlow, allTools);
                toolFlowDTOS.add(toolFlowDTO);
            }
            groupToolDTO.setSubTools(toolFlowDTOS);
            allFlowDTOS.add(groupToolDTO);
        }

        return allFlowDTOS;
    }

    public List<ToolDTO> listToolAndFlow(String flowRootName) {
        // Only enabled, flow-capable tools are listed; the flow root group is then appended after
        // them as the last top-level entry.
        List<ToolDTO> toolList = listTool(true);

        ToolDTO rootFlowGroup = new ToolDTO();
        rootFlowGroup.setId("root_group");
        if(StringUtil.isEmpty(flowRootName)) {
            rootFlowGroup.setName("\u6211\u7684\u65b9\u6848");
        } else {
            rootFlowGroup.setName(flowRootName);
        }
        rootFlowGroup.setType(-1);
        rootFlowGroup.setSubTools(new ArrayList<>());
        toolList.add(rootFlowGroup);

        List<DgtToolFlow> dgtToolFlowList = toolFlowDao.selectAll();
        //根据组分组
        Map<String, List<DgtToolFlow>> flowMap = dgtToolFlowList.stream().collect(Collectors.groupingBy(f -> StringUtil.isEmpty(f.getGroup()) ? "\u9ed8\u8ba4" : f.getGroup()));
        List<DgtTool> allTools = toolDao.selectAll();
        // Every flow is added directly under the single root group whatever its group, so the
        // grouping only affects the order of flows.
        for(Map.Entry<String, List<DgtToolFlow>> entry : flowMap.entrySet()) {
            for(DgtToolFlow dgtToolFlow : entry.getValue()) {
                ToolDTO toolFlowDTO = convertFlowTool(dgtToolFlow, allTools);
                rootFlowGroup.getSubTools().add(toolFlowDTO);
            }
        }
        return toolList;
    }

    /**
     * Same as the single-argument version, except that the DAO selects only flows in the given
     * category.
     */
    public List<ToolDTO> listToolAndFlow(String category, String flowRootName) {
        List<ToolDTO> toolList = listTool(true);

        ToolDTO rootFlowGroup = new ToolDTO();
        rootFlowGroup.setId("root_group");
        if(StringUtil.isEmpty(flowRootName)) {
            rootFlowGroup.setName("\u6211\u7684\u65b9\u6848");
        } else {
            rootFlowGroup.setName(flowRootName);
        }
        rootFlowGroup.setType(-1);
        rootFlowGroup.setSubTools(new ArrayList<>());
        toolList.add(rootFlowGroup);

        List<DgtToolFlow> dgtToolFlowList = toolFlowDao.selectByCategory(category);
        //根据组分组
        Map<String, List<DgtToolFlow>> flowMap = dgtToolFlowList.stream().collect(Collectors.groupingBy(f -> StringUtil.isEmpty(f.getGroup()) ? "\u9ed8\u8ba4" : f.getGroup()));
        List<DgtTool> allTools = toolDao.selectAll();
        for(Map.Entry<String, List<DgtToolFlow>> entry : flowMap.entrySet()) {
            for(DgtToolFlow dgtToolFlow : entry.getValue()) {
                ToolDTO toolFlowDTO = convertFlowTool(dgtToolFlow, allTools);
                rootFlowGroup.getSubTools().add(toolFlowDTO);
            }
        }
        return toolList;
    }

    /**
     * 编排流程
     * @param toolFlowDTO
     * @return
     */
    public String addToolFlow(ToolFlowCreateDTO toolFlowDTO) {
        DgtToolFlow dgtToolFlow = new DgtToolFlow();
        // A new random UUID becomes the key and is returned; the tool ids string is stored as
        // given and later split on commas by convertFlowTool.
        dgtToolFlow.setId(UUID.randomUUID().toString());
        dgtToolFlow.setName(toolFlowDTO.getName());
        dgtToolFlow.setGroup(toolFlowDTO.getGroup());
        dgtToolFlow.setTools(toolFlowDTO.getToolIds());
        dgtToolFlow.setCategory(toolFlowDTO.getCategory());
        toolFlowDao.insertSelective(dgtToolFlow);
        return dgtToolFlow.getId();
    }

    public void deleteToolFlow(String id) {
        toolFlowDao.deleteByPrimaryKey(id);
    }

    /**
     * 转换DTO
     * @param dgtTool
     * @return
     */
    private ToolDTO convertTool(DgtTool dgtTool) {
        ToolDTO sTool = new ToolDTO();
        // Properties are copied by matching name; paramFormat is set only when a parameter class
        // is configured and can be created.
        BeanUtils.copyProperties(dgtTool, sTool);
        //将参数类名实例化成对象，序列化传给前台
        if(StringUtil.isNotEmpty(dgtTool.getParamClassName())) {
            try {
                // The class is loaded by name and created through its no-arg constructor; any
                // failure, such as an unknown class or no accessible constructor, is only logged,
                // and the tool is still returned without paramFormat.
                Class<IToolParam> toolParamClass = (Class<IToolParam>) Class.forName(dgtTool.getParamClassName());
                IToolParam toolParam = toolParamClass.newInstance();
                // WriteMapNullValue keeps null fields in the JSON, so every parameter field
                // appears even without a default.
                String paramStr = JSONObject.toJSONString(toolParam, SerializerFeature.WriteMapNullValue);
                sTool.setParamFormat(paramStr);
            }catch (Exception e) {
                log.error(dgtTool.getParamClassName() +"\u5de5\u5177\u53c2\u6570\u521d\u59cb\u5316\u5931\u8d25", e);
            }
        }
        return sTool;
    }

    private ToolDTO convertFlowTool(DgtToolFlow dgtToolFlow, List<DgtTool> allTools) {
        ToolDTO toolFlowDTO = new ToolDTO();
        toolFlowDTO.setId(dgtToolFlow.getId());
        toolFlowDTO.setName(dgtToolFlow.getName());
        toolFlowDTO.setType(ToolTypeEnum.Flow.getValue());

        // Ids with no matching tool are skipped, so "a,b,x" with x missing yields two sub-tools;
        // the lookup uses the full list passed in, so disabled tools still appear here.
        String[] ids = dgtToolFlow.getTools().split(",");
        List<ToolDTO> tools = new ArrayList<>();
        for(String toolId : ids) {
            DgtTool dgtTool = ListUtil.find(allTools, t -> t.getId().equals(toolId));
            if(dgtTool == null) {
                continue;
            }
            ToolDTO toolDTO = convertTool(dgtTool);
            tools.add(toolDTO);
        }
        toolFlowDTO.setSubTools(tools);
        return toolFlowDTO;
    }
}
