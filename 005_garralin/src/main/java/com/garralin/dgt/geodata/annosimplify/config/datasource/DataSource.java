/*
 * Data source contract: an id and a TYPE. DbDataSet checks for TYPE.oracle to choose case
 * sensitivity.
 */
package com.garralin.dgt.geodata.annosimplify.config.datasource;

public interface DataSource {

    String getId();

    public enum TYPE {
        oracle,
        postgre,
        mongodb
    }
    TYPE getType() ;
}
