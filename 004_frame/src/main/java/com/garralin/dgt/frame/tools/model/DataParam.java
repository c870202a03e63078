/*
 * Lombok @Data holder of a data source key, file path and name, with a public clone; all three
 * fields are immutable Strings, so the shallow copy shares nothing mutable.
 */
package com.garralin.dgt.frame.tools.model;

import lombok.Data;

/**
 * @Description: 数据参数（数据源key、文件路径、名称）
 */
@Data
public class DataParam implements Cloneable {
    private String dsKey;
    private String filePath;
    private String name;

    public DataParam() {
    }

    public DataParam(String dsKey, String filePath, String name) {
        this.dsKey = dsKey;
        this.filePath = filePath;
        this.name = name;
    }

    @Override
    public DataParam clone() {
        try {
            return (DataParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception so that clone() can declare none; the class implements
            // Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
