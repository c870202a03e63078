/*
 * Holds two tool settings as plain bean properties, a boolean flag and a dictionary key string,
 * each read and written only through its accessors.
 */
package com.garralin.dgt.geodata.clean.attribute;

import com.garralin.dgt.frame.tools.IToolParam;

/**
 * 1. 是否删除非法字符 2. 配置非法字符列表的字典Key
 */
public class IllegalCharacterCheckParam implements IToolParam {
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean deleteIllegalCharacter;

    /**
     * Null until set; nothing here validates it.
     */
    private String dictionaryKey;

    public boolean isDeleteIllegalCharacter() {
        return deleteIllegalCharacter;
    }

    public void setDeleteIllegalCharacter(boolean deleteIllegalCharacter) {
        this.deleteIllegalCharacter = deleteIllegalCharacter;
    }

    public String getDictionaryKey() {
        return dictionaryKey;
    }

    public void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }
}
