/*
 * Records a table name with its start and end line numbers, empty and zero by default.
 */
package com.garralin.dgt.geodata.vct;

public class TableRange {
    public String TableName = "";
    public int StartLine = 0;
    public int EndLine = 0;

    public TableRange() {

    }

    public TableRange(String tableName, int sline, int eline) {
        TableName = tableName;
        StartLine = sline;
        EndLine = eline;
    }
}
