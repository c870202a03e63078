package com.garralin.dgt.frame.enums;

/**
 * @Description: 矢量读写方式（D 数据库，F 文件）
 */
public enum VectorReadWriteEnum {
    /**
     * X2Y reads from X and writes to Y; for example, D2F reads from a database and writes to a
     * file.
     */
    D, F, D2F, F2D, F2F, D2D
}
