/*
 * Read-only view of a dataset's configuration: its identity, SRID, id and geometry fields, table
 * name, field-config maps keyed by name, its data source and the comma-separated reference field
 * list.
 */
package com.garralin.dgt.geodata.annosimplify.config.dataset;

import com.garralin.dgt.geodata.annosimplify.config.dataset.impl.DataSetConfigField;
import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;

import java.util.Map;

public interface DataSet {

    String getId();

    Integer getSrid();

    String getIdField();

    String getShapeField();

    String getTablename() ;

    Map<String, DataSetConfigField> getOriFieldsMap();

    Map<String, DataSetConfigField> getRefFieldsMap();

    DataSource getDataSource();

    String getRefFields();



}
