package com.garralin.dgt.onecode.dto;

import java.util.HashMap;

/**
 * 实体分类的专题数据配置，原样以JSON保存与读取
 */
public class EntityClassSpecialDataDTO extends HashMap<String, Object> {
}
