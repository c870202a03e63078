/*
 * Spring service over DgtExtractSchemeDao for extraction schemes. add and update set only name and
 * type, while updateLayers alone rewrites the layer list, which fastjson serializes into one
 * string column and getDetail parses back. Every lookup by id goes through getScheme, which throws
 * IllegalArgumentException from Spring's Assert when the row is missing. Names are checked for
 * clashes by checkName before each insert or rename.
 */
package com.garralin.dgt.frame.service;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.dgt.frame.dao.DgtExtractSchemeDao;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeDTO;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeLayerDTO;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeSimpleDTO;
import com.garralin.dgt.frame.entity.DgtExtractScheme;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 数据抽取方案：增删改查，图层配置以JSON保存在 layers 列
 */
@Service
public class ExtractSchemeService {
    @Resource
    private DgtExtractSchemeDao extractSchemeDao;

    /**
     * Filters all rows in memory, and a blank keyword or type switches that filter off. The
     * keyword is a substring match on the name and the type is an exact match: keyword "road"
     * keeps "main road" but drops a scheme whose name is null.
     */
    public List<ExtractSchemeSimpleDTO> list(String keyword, String type) {
        return extractSchemeDao.selectAll().stream()
                .filter(s -> StringUtil.isEmpty(keyword) || (s.getName() != null && s.getName().contains(keyword)))
                .filter(s -> StringUtil.isEmpty(type) || type.equals(s.getType()))
                .map(s -> {
                    ExtractSchemeSimpleDTO dto = new ExtractSchemeSimpleDTO();
                    BeanUtils.copyProperties(s, dto);
                    return dto;
                }).collect(Collectors.toList());
    }

    public ExtractSchemeDTO getDetail(String id) {
        DgtExtractScheme scheme = getScheme(id);
        ExtractSchemeDTO dto = new ExtractSchemeDTO();
        BeanUtils.copyProperties(scheme, dto);
        // A null or empty layers column yields null rather than an empty list; anything else is
        // parsed as a JSON array of layer DTOs.
        dto.setLayers(StringUtil.isEmpty(scheme.getLayers()) ? null : JSON.parseArray(scheme.getLayers(), ExtractSchemeLayerDTO.class));
        return dto;
    }

    /**
     * Generates a random UUID id and a creation time, and returns that id; layers stay unset until
     * updateLayers is called.
     */
    public String add(ExtractSchemeSimpleDTO createDTO) {
        // With selfId null, any existing row with this name counts as a clash.
        checkName(createDTO.getName(), null);
        DgtExtractScheme scheme = new DgtExtractScheme();
        scheme.setId(UUID.randomUUID().toString());
        scheme.setName(createDTO.getName());
        scheme.setType(createDTO.getType());
        scheme.setCreateTime(new Date());
        extractSchemeDao.insert(scheme);
        return scheme.getId();
    }

    public void update(ExtractSchemeSimpleDTO editDTO) {
        DgtExtractScheme scheme = getScheme(editDTO.getId());
        // Passing the scheme's own id lets it keep its current name without clashing with itself.
        checkName(editDTO.getName(), scheme.getId());
        scheme.setName(editDTO.getName());
        scheme.setType(editDTO.getType());
        // Writes the whole row by primary key, so layers and create time go back exactly as they
        // were read.
        extractSchemeDao.updateByPrimaryKey(scheme);
    }

    public void updateLayers(ExtractSchemeDTO editDTO) {
        DgtExtractScheme scheme = getScheme(editDTO.getId());
        // A null list clears the column, while an empty list is stored as "[]" and comes back from
        // getDetail as an empty list.
        scheme.setLayers(editDTO.getLayers() == null ? null : JSON.toJSONString(editDTO.getLayers()));
        extractSchemeDao.updateByPrimaryKey(scheme);
    }

    public void delete(String id) {
        // The id is passed straight to the DAO, without the existence check that getScheme does.
        extractSchemeDao.deleteByPrimaryKey(id);
    }

    private DgtExtractScheme getScheme(String id) {
        DgtExtractScheme scheme = extractSchemeDao.selectByPrimaryKey(id);
        Assert.notNull(scheme, "方案不存在！");
        return scheme;
    }

    /**
     * Fails when any row with this name has an id other than selfId.
     */
    private void checkName(String name, String selfId) {
        boolean clash = extractSchemeDao.selectByName(name).stream().anyMatch(s -> !s.getId().equals(selfId));
        Assert.isTrue(!clash, "方案名称已存在！");
    }
}
