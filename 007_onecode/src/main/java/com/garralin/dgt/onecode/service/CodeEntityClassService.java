/*
 * Keeps a hierarchy of entity classes as flat rows linked by pid, where an empty or null pid marks
 * a root. Each read loads every row through the DAO and parses each row's stored special-dataset
 * JSON into objects. The rows are then returned as a flat list, a name-to-code map of leaves, or a
 * tree built by grouping rows on pid. Import replaces all rows from the first sheet of a
 * spreadsheet, and export writes one column per level plus a code column. Delete removes a node
 * together with all of its descendants.
 */
package com.garralin.dgt.onecode.service;

import cn.hutool.core.convert.NumberChineseFormatter;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garralin.adf.dms.common.util.DownloadUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.ObjectCloseUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.dgt.onecode.dao.CodeEntityClassDao;
import com.garralin.dgt.onecode.dto.EntityClassEditDTO;
import com.garralin.dgt.onecode.dto.EntityClassSpecialDataDTO;
import com.garralin.dgt.onecode.entity.CodeEntityClass;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>文件名称: CodeEntityClassService</p>
 * <p>文件描述: 实体分类逻辑处理</p>
 *
 */
@Service
public class CodeEntityClassService {

    private static final Logger log = LoggerFactory.getLogger(CodeEntityClassService.class);

    @Resource
    private CodeEntityClassDao codeEntityClassDao;

    /**
     * 获取所有实体分类
     * @return
     */
    public List<CodeEntityClass> list() {
        List<CodeEntityClass> entityClassList = codeEntityClassDao.selectAll();
        entityClassList.forEach(this::setEntityClassConfig);

        return entityClassList;
    }

    /**
     * 获取实体分类树
     * @return
     */
    public List<CodeEntityClass> tree() {
        List<CodeEntityClass> entityClassList = codeEntityClassDao.selectAll();
        // A null pid is grouped under "" so that map.get("") yields the roots. Children are
        // attached by reference, so the same objects form the tree. If no row is a root, the
        // method returns null.
        Map<String, List<CodeEntityClass>> map = entityClassList.stream()
                .collect(Collectors.groupingBy(c -> c.getPid() == null ? "" : c.getPid()));

        for (CodeEntityClass codeEntityClass : entityClassList) {
            setEntityClassConfig(codeEntityClass);
            // A leaf has no group, so its children are set to null here, unlike in
            // completeChildren, which gives leaves an empty list.
            codeEntityClass.setChildren(map.get(codeEntityClass.getId()));
        }

        return map.get("");
    }

    /**
     * 获取所有实体分类编码和名称
     * @return
     */
    public Map<String, String> getClassNames() {
        List<CodeEntityClass> entityClassList = codeEntityClassDao.selectAll();

        Map<String, String> classNameMap = new HashMap<>();
        for (CodeEntityClass codeEntityClass : entityClassList) {
            // Only leaves with a code are kept: a row is skipped when its code is empty or its id
            // appears as another row's pid. If two leaves share a name, the later one overwrites
            // the earlier.
            if (StringUtil.isEmpty(codeEntityClass.getCode()) || ListUtil.exist(entityClassList, c -> codeEntityClass.getId().equals(c.getPid()))) {
                continue;
            }
            classNameMap.put(codeEntityClass.getName(), codeEntityClass.getCode());
        }
        return classNameMap;
    }

    public List<CodeEntityClass> getEntityClassTree(String keyword) {

        List<CodeEntityClass> allClass = codeEntityClassDao.selectAll();
        if (allClass == null || allClass.size() == 0) {
            return new ArrayList<>();
        }

        allClass.forEach(this::setEntityClassConfig);

        return completeChildren(allClass, "", keyword);
    }

    @Transactional(rollbackFor = Exception.class)
    public Boolean importEntityClass(MultipartFile file) {
        List<CodeEntityClass> list = new ArrayList<>();
        InputStream inputStream = null;

        try {
            inputStream = file.getInputStream();
            List<Map> dataList = EasyExcel.read(inputStream).sheet().sheetNo(0).headRowNumber(1).doReadSync();
            //key:级别  value:id
            Map<Integer, String> levelPidMap = new HashMap<>(0);

            // Rows must be ordered with each parent before its children. levelPidMap holds the id
            // of the latest row seen at each level. For example, with columns L1, L2, code, the
            // row ["Animals","","01"] becomes level 1 with pid "". The next row ["","Dogs","0101"]
            // becomes level 2 with the Animals id as its pid.
            dataList.forEach(m -> {
                CodeEntityClass entityClass = new CodeEntityClass();
                entityClass.setId(UUID.randomUUID().toString().replace("-", ""));
                Object[] values = m.values().toArray();
                for (int i = 0; i < values.length; i++) {
                    if (StringUtil.isEmptyOrWhiteSpace(values[i] == null ?  null : values[i].toString())) {
                        continue;
                    }

                    // The last column is always the code. Each non-empty earlier column sets name
                    // and level, so if several level columns are filled, the rightmost one wins.
                    if (i == m.values().size() -1) {
                        entityClass.setCode(values[i].toString());
                    } else {
                        entityClass.setName(values[i].toString());
                        entityClass.setLevel(i + 1);
                    }
                }
                levelPidMap.put(entityClass.getLevel(), entityClass.getId());
                entityClass.setPid(levelPidMap.getOrDefault(entityClass.getLevel() - 1, ""));
                list.add(entityClass);
            });

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Parsing fails before anything is deleted, so a bad file leaves the stored rows
            // unchanged.
            throw new RuntimeException("文件解析异常！" + e.getMessage());
        } finally {
            ObjectCloseUtil.close(inputStream);
        }

        // Existing rows are replaced only when at least one row was parsed. An empty sheet leaves
        // the table untouched and returns false. The delete and the insert share the method's
        // transaction.
        if (list.size() > 0) {
            codeEntityClassDao.deleteAll();

            codeEntityClassDao.batchInsert(list);
        }
        return list.size() > 0;
    }

    /**
     * 导出实体编码
     */
    public void exportEntityClass() {
        List<CodeEntityClass> allClass = codeEntityClassDao.selectAll();
        if (allClass == null || allClass.size() == 0) {
            return;
        }

        Integer maxLevel = codeEntityClassDao.queryMaxLevel();

        List<List<Object>> data = new LinkedList<>();
        List<Object> title = new LinkedList<>();
        // The header has maxLevel level columns and then the code column. With maxLevel 3 it reads
        // 一级类, 二级类, 三级类, 6位分类码.
        for (int i = 0; i < maxLevel + 1; i++) {
            if (i == maxLevel) {
                title.add("6位分类码");
            } else {
                String number = NumberChineseFormatter.format(i + 1, false);
                title.add(String.format("%s级类", number));
            }
        }
        data.add(title);

        for (CodeEntityClass entityClass : allClass) {
            List<Object> item = new LinkedList<>();
            for (int i = 0; i < maxLevel + 1; i++) {
                // A row's name goes in column level-1 and its code in the last column, and the
                // other cells stay blank. For example, a level-2 row with maxLevel 3 gives ["",
                // name, "", code]. Rows follow selectAll order, and import needs parents to come
                // before their children.
                if (i + 1 == entityClass.getLevel()) {
                    item.add(entityClass.getName());
                } else if (i == maxLevel) {
                    item.add(entityClass.getCode());
                } else {
                    item.add("");
                }
            }
            data.add(item);
        }

        DownloadUtil.downloadExcelFile("实体分类代码.xlsx", data);
    }

    /**
     * 获取实体分类
     * @param id
     * @return
     */
    public CodeEntityClass getEntityClass(String id) {
        CodeEntityClass codeEntityClass = codeEntityClassDao.selectByPrimaryKey(id);
        if (codeEntityClass == null) {
            return null;
        }
        setEntityClassConfig(codeEntityClass);

        return codeEntityClass;
    }

    /**
     * 保存实体分类
     * @param entityClassEditDTO
     */
    public void saveEntityClass(EntityClassEditDTO entityClassEditDTO) {
        // Assert throws IllegalArgumentException with the given message when code or name is
        // empty.
        Assert.isTrue(StringUtil.isNotEmpty(entityClassEditDTO.getCode()), "编码不能为空");
        Assert.isTrue(StringUtil.isNotEmpty(entityClassEditDTO.getName()), "名称不能为空");

        CodeEntityClass existCodeEntityClass = codeEntityClassDao.selectByPrimaryKey(entityClassEditDTO.getId());
        Assert.notNull(existCodeEntityClass, "实体分类不存在");

        // Uniqueness is checked only when the code changes, so keeping the current code does not
        // collide with the row itself.
        if (!entityClassEditDTO.getCode().equals(existCodeEntityClass.getCode())) {
            CodeEntityClass tempEntityClass = codeEntityClassDao.selectByCode(entityClassEditDTO.getCode());
            if (tempEntityClass != null) {
                throw new RuntimeException(entityClassEditDTO.getCode() + "编码已存在");
            }
        }
        existCodeEntityClass.setCode(entityClassEditDTO.getCode());
        existCodeEntityClass.setName(entityClassEditDTO.getName());
        // A null list keeps the stored JSON, while an empty list overwrites it with "[]". Pid and
        // level are never changed here.
        if (entityClassEditDTO.getSpecialDatasets() != null) {
            existCodeEntityClass.setStrSpecialDatasets(JSON.toJSONString(entityClassEditDTO.getSpecialDatasets()));
        }


        codeEntityClassDao.updateByPrimaryKey(existCodeEntityClass);
    }

    /**
     * 删除实体分类
     * @param id
     */
    public void deleteEntityClass(String id) {
        List<CodeEntityClass> entityClassList = codeEntityClassDao.selectAll();
        if (entityClassList == null || entityClassList.size() == 0) {
            return;
        }

        // An unknown id is ignored without error.
        CodeEntityClass codeEntityClass = ListUtil.find(entityClassList, c -> c.getId().equals(id));
        if (codeEntityClass == null) {
            return;
        }
        Map<String, List<CodeEntityClass>> map = entityClassList.stream()
                .collect(Collectors.groupingBy(c -> c.getPid() == null ? "" : c.getPid()));

        // The descendants are found in memory from the pid groups. The selected row's id is put
        // first, followed by its subtree.
        List<CodeEntityClass> subList = getAllSubEntityClass(codeEntityClass, map);

        List<String> ids = new ArrayList<>();

        ids.add(codeEntityClass.getId());
        ids.addAll(ListUtil.convertAll(subList, c -> c.getId()));

        codeEntityClassDao.batchDeleteByIds(ids);
    }

    /**
     * 获取所有子节点
     * @param codeEntityClass 实体类
     * @param classGroups 实体类树
     * @return 子节点
     */
    private List<CodeEntityClass> getAllSubEntityClass(CodeEntityClass codeEntityClass, Map<String, List<CodeEntityClass>> classGroups) {

        List<CodeEntityClass> result = new ArrayList<>();

        List<CodeEntityClass> subList = classGroups.get(codeEntityClass.getId());
        if (subList == null) {
            return result;
        }
        for (CodeEntityClass sub : subList) {
            result.add(sub);
            // Leaves have no group, so recursion is skipped for them. The recursion depth equals
            // the depth of the subtree.
            if (!classGroups.containsKey(sub.getId())) {
                continue;
            }

            result.addAll(getAllSubEntityClass(sub, classGroups));
        }
        return result;
    }

    /**
     * 设置实体分类属性
     * @param entityClass 实体分类
     */
    private void setEntityClassConfig(CodeEntityClass entityClass) {
        // A parse failure is logged with the row's code and leaves specialDatasets unset, so one
        // bad row does not fail the whole listing.
        try {
            if (StringUtil.isNotEmpty(entityClass.getStrSpecialDatasets())) {
                entityClass.setSpecialDatasets(JSONArray.parseArray(entityClass.getStrSpecialDatasets(), EntityClassSpecialDataDTO.class));
            }
        } catch (Exception e) {
            log.error(entityClass.getCode(), e);
        }
    }

    /**
     * 递归子节点
     * @param allEntityClass 所有元素
     * @param pId 父ID
     * @return
     */
    private List<CodeEntityClass> completeChildren(List<CodeEntityClass> allEntityClass, String pId, String keyword) {
        List<CodeEntityClass> dtoList = new ArrayList<>();
        // The whole list is filtered again at every node, so building the tree costs time
        // proportional to the square of the row count.
        List<CodeEntityClass> subEntityClass = ListUtil.findAll(allEntityClass, t -> StringUtil.equals(pId, t.getPid()));

        for (CodeEntityClass entityClass : subEntityClass) {
            // Children are built before the node is tested, so a node that does not match is still
            // kept when any descendant matches. For example, keyword "dog" keeps root "Animals"
            // because its child "Dogs" matches.
            List<CodeEntityClass> children = completeChildren(allEntityClass, entityClass.getId(), keyword);

            entityClass.setChildren(new ArrayList<>());
            // The name is matched case-insensitively as a substring, but the code must equal the
            // keyword exactly. An empty keyword keeps every node.
            if (StringUtil.isEmpty(keyword) || entityClass.getName().toLowerCase().contains(keyword.toLowerCase())
                    || keyword.equals(entityClass.getCode()) || children.size() > 0) {
                entityClass.setChildren(children);
                dtoList.add(entityClass);
            }

            // A dropped node also passes through here with empty children and a count of 1, but it
            // is not in the result.
            if (entityClass.getChildren().size() == 0) {
                entityClass.setCount(1);
                continue;
            }

            // The count is 1 plus the counts of the kept children, which is the size of the kept
            // subtree. For example, a node with two leaf children gets 3.
            int count = 1;
            for (CodeEntityClass child : entityClass.getChildren()) {
                count += child.getCount();
            }
            entityClass.setCount(count);
        }
        return dtoList;
    }
}
