package com.garralin.atlas.dto;

import com.garralin.atlas.database.Database;

import lombok.AllArgsConstructor;
import lombok.Data;

/** A table of a database. */
@Data
@AllArgsConstructor
public class SimpleTable {
    /**
     * Identifies a table by its owning database settings and its name.
     */
    private Database database;
    private String name;
}
