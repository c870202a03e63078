package com.garralin.dgt.geodata.dto;

import lombok.Data;

/**
 * Name and column titles of a table being spatialized; the title stays null until the header
 * row has been read.
 */
@Data
public class TableMeta {
    private String name;
    /**
     * One entry per header column; check for null before indexing it.
     */
    private String[] title;
}
