/*
 * Reads check tools and check schemes through two DAOs and turns them into CheckToolDTO trees, and
 * it also creates, updates, deletes, exports and imports schemes. Tools are stored as flat rows
 * linked by pid. buildToolDTOs builds a tree from them by recursion and drops disabled rows.
 * Schemes are bucketed by their group into Group nodes, each holding Flow nodes. listToolAndScheme
 * hangs both trees under two fixed root nodes. A scheme's tool list lives in the entity as a JSON
 * string, which fastjson converts to and from a CheckToolDTO list on every read and write.
 */
package com.garralin.dgt.check.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.dgt.check.dao.DgtCheckSchemeDao;
import com.garralin.dgt.check.dao.DgtCheckToolDao;
import com.garralin.dgt.check.dto.CheckSchemeDTO;
import com.garralin.dgt.check.dto.CheckToolDTO;
import com.garralin.dgt.check.entity.DgtCheckScheme;
import com.garralin.dgt.check.entity.DgtCheckTool;
import com.garralin.dgt.frame.constants.ToolTypeEnum;
import com.garralin.dgt.frame.tools.IToolParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CheckToolService {
    private final static Logger log = LoggerFactory.getLogger(CheckToolService.class);

    @Resource
    private DgtCheckToolDao dgtCheckToolDao;
    @Resource
    private DgtCheckSchemeDao dgtCheckSchemeDao;

    /**
     * Loads every tool row once and passes the full list down, so each level of recursion filters
     * it in memory instead of querying again. A null or false onlyCanFlow keeps every enabled
     * tool.
     */
    public List<CheckToolDTO> listTool(Boolean onlyCanFlow){
        List<DgtCheckTool> dgtToolList=dgtCheckToolDao.selectAll();
        return buildToolDTOs(dgtToolList,null, onlyCanFlow);
    }

    /**
     * Returns the DTOs for the direct children of parentTool, or for the top-level rows (empty
     * pid) when parentTool is null, each with its subtree filled in. Every call scans the whole
     * list, so n tools cost about n scans.
     */
    private List<CheckToolDTO> buildToolDTOs(List<DgtCheckTool> dgtToolList,CheckToolDTO parentTool, Boolean onlyCanFlow){
        List<DgtCheckTool> subTools;
        if(parentTool==null){
            subTools=ListUtil.findAll(dgtToolList,t->StringUtil.isEmpty(t.getPid()));
        }
        else{
            // A child is matched by a pid equal to the parent DTO's id, which convertTool copied
            // from the parent row.
            subTools=ListUtil.findAll(dgtToolList,t->parentTool.getId().equals(t.getPid()));
        }

        List<CheckToolDTO> toolDTOS=new ArrayList<>();
        for(DgtCheckTool dgtTool:subTools){
            // A row whose enable is below 1 is skipped together with its whole subtree, because
            // recursion only descends through rows that are kept.
            if(dgtTool.getEnable()<1){
                continue;
            }
            // With onlyCanFlow TRUE, only rows whose canFlow is exactly 1 survive; 0 or null
            // excludes the row. For example, a parent with canFlow 0 hides its child even when the
            // child's canFlow is 1.
            if(Boolean.TRUE.equals(onlyCanFlow)&&!Short.valueOf((short) 1).equals(dgtTool.getCanFlow())){
                continue;
            }
            CheckToolDTO sTool=convertTool(dgtTool);
            sTool.setSubTools(buildToolDTOs(dgtToolList,sTool,onlyCanFlow));
            toolDTOS.add(sTool);
        }
        return toolDTOS;
    }

    /**
     * A null or empty category loads all schemes; otherwise only that category is loaded. The
     * result has one Group node per distinct group, and each holds its schemes as Flow nodes.
     */
    public List<CheckToolDTO> listCheckScheme(String category){
        List<DgtCheckScheme>  dgtCheckSchemeList;
        if(StringUtil.isEmpty(category)){
            dgtCheckSchemeList=dgtCheckSchemeDao.selectAll();
        }
        else{
            dgtCheckSchemeList=dgtCheckSchemeDao.selectByCategory(category);
        }
        if(dgtCheckSchemeList.size()==0){
            return new ArrayList<>();
        }

        // Schemes with an empty group fall into the bucket keyed 默认. groupingBy collects into a
        // HashMap, so the order of groups is not defined, while schemes inside a group keep the
        // DAO's order.
        Map<String, List<DgtCheckScheme>> schemeMap=dgtCheckSchemeList.stream().collect(Collectors.groupingBy(f->StringUtil.isEmpty(f.getGroup())?"默认":f.getGroup()));
        List<CheckToolDTO> allSchemeDTOS=new ArrayList<>();
        for(Map.Entry<String, List<DgtCheckScheme>> entry:schemeMap.entrySet()){
            CheckToolDTO groupToolDTO=new CheckToolDTO();
            // The group value serves as both id and name of the synthetic group node.
            groupToolDTO.setId(entry.getKey());
            groupToolDTO.setName(entry.getKey());
            groupToolDTO.setType(ToolTypeEnum.Group.getValue());
            List<CheckToolDTO> toolDTOS=new ArrayList<>();
            for(DgtCheckScheme dgtCheckScheme:entry.getValue()){
                CheckToolDTO toolDTO=convertSchemeTool(dgtCheckScheme);
                toolDTOS.add(toolDTO);
            }
            groupToolDTO.setSubTools(toolDTOS);
            allSchemeDTOS.add(groupToolDTO);
        }

        return allSchemeDTOS;
    }

    /**
     * Always returns two nodes of type -1: the tools root (id root_tool) first and the schemes
     * root (id root_scheme) second. A blank root name falls back to the built-in label. The tools
     * root lists every enabled tool, because onlyCanFlow is false here.
     */
    public List<CheckToolDTO> listToolAndScheme(String toolRootName,String schemeRootName,String category){
        List<CheckToolDTO> toolList=new ArrayList<>();
        CheckToolDTO root_tool=new CheckToolDTO();
        toolList.add(root_tool);
        root_tool.setId("root_tool");
        if(StringUtil.isEmpty(toolRootName)){
            root_tool.setName("质检算子");
        }
        else{
            root_tool.setName(toolRootName);
        }
        root_tool.setType(-1);
        root_tool.setSubTools(new ArrayList<>());

        List<DgtCheckTool> allTools = dgtCheckToolDao.selectAll();
        root_tool.setSubTools(buildToolDTOs(allTools, null, false));

        CheckToolDTO root_scheme=new CheckToolDTO();
        toolList.add(root_scheme);
        root_scheme.setId("root_scheme");
        if(StringUtil.isEmpty(schemeRootName)){
            root_scheme.setName("质检方案");
        }
        else{
            root_scheme.setName(schemeRootName);
        }
        root_scheme.setType(-1);
        root_scheme.setSubTools(listCheckScheme(category));

        return toolList;
    }

    /**
     * Returns null when no row has this id; otherwise the stored tools JSON is parsed back into
     * CheckToolDTO objects.
     */
    public CheckSchemeDTO getCheckScheme(String id){
        DgtCheckScheme dgtCheckScheme=dgtCheckSchemeDao.selectByPrimaryKey(id);
        if(dgtCheckScheme!=null){
            CheckSchemeDTO checkSchemeDTO=new CheckSchemeDTO();
            checkSchemeDTO.setId(dgtCheckScheme.getId());
            checkSchemeDTO.setName(dgtCheckScheme.getName());
            checkSchemeDTO.setGroup(dgtCheckScheme.getGroup());
            checkSchemeDTO.setFileModelId(dgtCheckScheme.getFileModelId());
            checkSchemeDTO.setCategory(dgtCheckScheme.getCategory());
            checkSchemeDTO.setTools(JSONArray.parseArray(dgtCheckScheme.getTools(), CheckToolDTO.class));
            return checkSchemeDTO;
        }
        return null;
    }

    /**
     * A blank DTO id inserts a new row under a random UUID; any other id updates that row. Either
     * way the method returns the id used. Tools are serialized only when the DTO list is non-null.
     */
    public String saveCheckScheme(CheckSchemeDTO checkSchemeDTO){
        DgtCheckScheme dgtCheckScheme=new DgtCheckScheme();
        dgtCheckScheme.setId(UUID.randomUUID().toString());
        dgtCheckScheme.setName(checkSchemeDTO.getName());
        dgtCheckScheme.setGroup(checkSchemeDTO.getGroup());
        dgtCheckScheme.setFileModelId(checkSchemeDTO.getFileModelId());
        dgtCheckScheme.setCategory(checkSchemeDTO.getCategory());

        if(checkSchemeDTO.getTools()!=null){
            dgtCheckScheme.setTools(JSONObject.toJSONString(checkSchemeDTO.getTools()));
        }

        if(StringUtil.isEmpty(checkSchemeDTO.getId())){
            dgtCheckScheme.setId(UUID.randomUUID().toString());
            dgtCheckSchemeDao.insertSelective(dgtCheckScheme);
        }
        else{
            dgtCheckScheme.setId(checkSchemeDTO.getId());
            dgtCheckSchemeDao.updateByPrimaryKey(dgtCheckScheme);
        }
        return dgtCheckScheme.getId();
    }

    public void deleteCheckScheme(String id){
        dgtCheckSchemeDao.deleteByPrimaryKey(id);
    }

    /**
     * Sends the scheme as a pretty-printed JSON attachment and throws if the id is unknown. The id
     * is not copied into the DTO, so an exported file carries no id and re-importing it makes a
     * new row.
     */
    public void exportCheckScheme(String id, HttpServletResponse response){
        DgtCheckScheme dgtCheckScheme=dgtCheckSchemeDao.selectByPrimaryKey(id);
        if(dgtCheckScheme==null){
            throw new RuntimeException("质检方案不存在");
        }

        CheckSchemeDTO checkSchemeDTO=new CheckSchemeDTO();
        checkSchemeDTO.setName(dgtCheckScheme.getName());
        checkSchemeDTO.setGroup(dgtCheckScheme.getGroup());
        checkSchemeDTO.setFileModelId(dgtCheckScheme.getFileModelId());
        checkSchemeDTO.setCategory(dgtCheckScheme.getCategory());
        if(StringUtil.isNotEmpty(dgtCheckScheme.getTools())){
            checkSchemeDTO.setTools(JSONArray.parseArray(dgtCheckScheme.getTools(), CheckToolDTO.class));
        }

        String jsonStr=JSONObject.toJSONString(checkSchemeDTO, SerializerFeature.PrettyFormat);
        
        String fileName;
        try{
            // The file name is URL-encoded for the header, so spaces become '+'. If encoding
            // throws, the fixed name check_scheme.json is used.
            fileName= URLEncoder.encode(dgtCheckScheme.getName()+".json", "UTF-8");
        }
        catch (Exception e){
            fileName="check_scheme.json";
        }
        
        response.setContentType("application/json;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
        
        // try-with-resources closes the response stream after writing. An IO failure is logged and
        // rethrown as a RuntimeException that carries the cause's message.
        try(OutputStream os=response.getOutputStream()){
            os.write(jsonStr.getBytes(StandardCharsets.UTF_8));
            os.flush();
        }
        catch (IOException e){
            log.error("导出质检方案失败",e);
            throw new RuntimeException("导出失败："+e.getMessage());
        }
    }

    /**
     * Rejects a null or empty upload and any file name not ending in .json, checked
     * case-insensitively so "A.JSON" passes. Always inserts a new row under a fresh UUID, whatever
     * id the file holds, and returns that id.
     */
    public String importCheckScheme(MultipartFile file){
        if(file==null||file.isEmpty()){
            throw new RuntimeException("文件不能为空");
        }
        
        String filename=file.getOriginalFilename();
        if(filename==null||!filename.toLowerCase().endsWith(".json")){
            throw new RuntimeException("请上传JSON格式文件");
        }
        
        CheckSchemeDTO checkSchemeDTO;
        try(InputStream is=file.getInputStream()){
            byte[] bytes=new byte[is.available()];
            is.read(bytes);
            String jsonStr=new String(bytes, StandardCharsets.UTF_8);
            checkSchemeDTO=JSONObject.parseObject(jsonStr, CheckSchemeDTO.class);
        }
        catch (IOException e){
            log.error("读取文件失败",e);
            throw new RuntimeException("读取文件失败："+e.getMessage());
        }
        
        // A file that parses to no object, or has a blank name, is refused before anything is
        // written.
        if(checkSchemeDTO==null||StringUtil.isEmpty(checkSchemeDTO.getName())){
            throw new RuntimeException("无效的质检方案文件，缺少名称字段");
        }
        
        DgtCheckScheme dgtCheckScheme=new DgtCheckScheme();
        dgtCheckScheme.setId(UUID.randomUUID().toString());
        dgtCheckScheme.setName(checkSchemeDTO.getName());
        dgtCheckScheme.setGroup(checkSchemeDTO.getGroup());
        dgtCheckScheme.setFileModelId(checkSchemeDTO.getFileModelId());
        dgtCheckScheme.setCategory(checkSchemeDTO.getCategory());
        
        if(checkSchemeDTO.getTools()!=null){
            dgtCheckScheme.setTools(JSONObject.toJSONString(checkSchemeDTO.getTools()));
        }
        
        dgtCheckSchemeDao.insertSelective(dgtCheckScheme);
        return dgtCheckScheme.getId();
    }

    /**
     * Copies same-named properties with Spring BeanUtils. When a parameter class name is set, it
     * loads that class, creates an instance with the no-arg constructor and serializes it with
     * WriteMapNullValue, so every parameter key appears even when null. Any failure, such as a
     * missing class or no default constructor, is only logged, and toolParam keeps whatever
     * copyProperties set.
     */
    private CheckToolDTO convertTool(DgtCheckTool dgtTool){
        CheckToolDTO sTool=new CheckToolDTO();
        BeanUtils.copyProperties(dgtTool,sTool);

        //参数信息
        if(StringUtil.isNotEmpty(dgtTool.getParamClassName())){
            try{
                Class<IToolParam> paramClass=(Class<IToolParam>) Class.forName(dgtTool.getParamClassName());
                IToolParam toolParam=paramClass.newInstance();
                String paramStr=JSONObject.toJSONString(toolParam, SerializerFeature.WriteMapNullValue);
                sTool.setToolParam(paramStr);
            }
            catch (Exception e){
                log.error(dgtTool.getParamClassName()+"工具参数初始化失败");
            }
        }
        return sTool;
    }

    /**
     * Presents a scheme as a Flow node whose toolParam holds only fileModelId, e.g.
     * {"fileModelId":"m1"}; fastjson's default drops null values, so a null id gives {}. subTools
     * is an empty list, never null.
     */
    private CheckToolDTO convertSchemeTool(DgtCheckScheme dgtCheckScheme){
        CheckToolDTO toolDTO=new CheckToolDTO();
        toolDTO.setId(dgtCheckScheme.getId());
        toolDTO.setName(dgtCheckScheme.getName());
        toolDTO.setType(ToolTypeEnum.Flow.getValue());
        JSONObject schemeParams=new JSONObject();
        schemeParams.put("fileModelId",dgtCheckScheme.getFileModelId());
        toolDTO.setToolParam(schemeParams.toJSONString());

        List<CheckToolDTO> checkTools= new ArrayList<>();
        toolDTO.setSubTools(checkTools);

        return toolDTO;
    }
}
