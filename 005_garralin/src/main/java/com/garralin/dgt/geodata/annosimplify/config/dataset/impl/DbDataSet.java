/*
 * Configuration of a dataset stored in a database table: the table, id and shape fields, SRID,
 * filter and sort settings, and two maps of field configs keyed by name. The constructor fixes
 * case sensitivity from the data source type. getFieldsPropertyGetterConfig builds a JSON fragment
 * describing the fields named in refFields, in their listed order, and caches it. refFields and
 * refFieldsMap must therefore be set before the first call, because later changes are not picked
 * up.
 */
package com.garralin.dgt.geodata.annosimplify.config.dataset.impl;

import com.garralin.dgt.geodata.annosimplify.common.serialize.Json.JsonWriter;
import com.garralin.dgt.geodata.annosimplify.common.serialize.Json.JsonWriterImpl;
import com.garralin.dgt.geodata.annosimplify.config.dataset.DataSet;
import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.config.datasource.impl.DbDataSource;
import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DbDataSet extends BaseObject implements DataSet {
    protected DbDataSource dbDataSource;

    protected String tablename;
    protected String idField;
    protected String shapeField;
    protected Integer srid;
    protected String filter;
    protected String sortFiled;
    public String getSortFiled() {
        return sortFiled;
    }

    public void setSortFiled(String sortFiled) {
        this.sortFiled = sortFiled;
    }
    protected String sort;
    /**
     * Each dataset has its own writer, and it is used only by the fields-config builder. The
     * writer appends to whatever StringBuilder is passed in.
     */
    protected JsonWriter jsonWriter = new JsonWriterImpl();

    /**
     * Cached result of the public getter. Null means it has not been built yet.
     */
    protected String fieldsPropertyGetterConfig = null;
    /**
     * The first null check skips locking once the value is cached, and the second check inside the
     * lock stops two threads from both building it. Example: refFields "gid,name" looks up "gid"
     * and then "name" in refFieldsMap, so they get indexes 0 and 1.
     */
    public String getFieldsPropertyGetterConfig() {
        if (fieldsPropertyGetterConfig == null) {
            synchronized (this) {
                if (fieldsPropertyGetterConfig == null) {
                    // Names are split on commas only. Spaces stay part of each key, so "gid, name"
                    // looks up " name".
                    String[] fieldArr = refFields.split(",");
                    List<DataSetConfigField> configFields = new ArrayList<>();
                    for (String field: fieldArr) {
                        configFields.add(refFieldsMap.get(field));
                    }
                    fieldsPropertyGetterConfig = getFieldsPropertyGetterConfig(configFields);
                }
            }
        }
        return fieldsPropertyGetterConfig;
    }

    protected String id;
    /**
     * Set only by the constructor, because there is no setter.
     */
    protected Boolean isCaseSensitive;


    protected String oriFields;

    /**
     * Comma-separated keys into refFieldsMap. Their order decides each field's index in the fields
     * config.
     */
    protected String refFields;

    protected Map<String, DataSetConfigField> oriFieldsMap;

    protected Map<String, DataSetConfigField> refFieldsMap;


    /**
     * The constructor reads the source type, so dbDataSource must be non-null. Oracle sources make
     * the dataset case-insensitive, and postgre and mongodb make it case-sensitive.
     */
    public DbDataSet(DbDataSource dbDataSource) {
        this.dbDataSource = dbDataSource;
        if (this.dbDataSource.getType() == DataSource.TYPE.oracle) {
            this.isCaseSensitive = false;
        } else {
            this.isCaseSensitive = true;
        }
    }


    public void setOriFieldsMap(Map<String, DataSetConfigField> oriFieldsMap) {
        this.oriFieldsMap = oriFieldsMap;
    }

    public void setRefFieldsMap(Map<String, DataSetConfigField> refFieldsMap) {
        this.refFieldsMap = refFieldsMap;
    }

    @Override
    public Integer getSrid() {
        return srid;
    }

    public void setSrid(Integer srid) {
        this.srid = srid;
    }

    public String getOriFields() {
        return oriFields;
    }

    public void setOriFields(String oriFields) {
        this.oriFields = oriFields;
    }


    @Override
    public String getRefFields() {
        return refFields;
    }

    public void setRefFields(String refFields) {
        this.refFields = refFields;
    }

    @Override
    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    @Override
    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    @Override
    public String getShapeField() {
        return shapeField;
    }

    public void setShapeField(String shapeField) {
        this.shapeField = shapeField;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }


    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Map<String, DataSetConfigField> getOriFieldsMap( ){
        return this.oriFieldsMap;
    }

    @Override
    public Map<String, DataSetConfigField> getRefFieldsMap( ) {
        return this.refFieldsMap;
    }

    public Boolean getIsCaseSensitive() {
        return isCaseSensitive;
    }



    @Override
    public DataSource getDataSource() {
        return this.dbDataSource;
    }

    /**
     * Writes one property "fieldsConfig" whose value is an array with one object per field. Each
     * object holds index (its position), name (refFieldName) and type, plus id:true when the name
     * matches idField. An empty list returns null before anything is written. Example: [gid:int,
     * name:string] with idField "GID" gives element 0 {index 0, name gid, type int, id true} and
     * element 1 without the id flag.
     */
    protected String getFieldsPropertyGetterConfig(List<DataSetConfigField> configFields) {
        StringBuilder sb = new StringBuilder();
        if (configFields.isEmpty()) {
            return null;
        }
        jsonWriter.setPropertyName("fieldsConfig", sb);
        jsonWriter.arrayBegin(sb);
        for (int i = 0; i < configFields.size(); i++) {
            DataSetConfigField configField = configFields.get(i);
            String fieldName = configField.getRefFieldName();
            jsonWriter.objectBegin(sb);
            jsonWriter.setPropertyName("index", sb);
            jsonWriter.setPropertyWraper(Integer.class, String.valueOf(i), sb);
            jsonWriter.propertyEnd(sb);
            jsonWriter.setPropertyName("name", sb);
            jsonWriter.setPropertyWraper(String.class, fieldName, sb);
            jsonWriter.propertyEnd(sb);
            jsonWriter.setPropertyName("type", sb);
            // String.valueOf turns an unset type into the text "null" rather than failing.
            jsonWriter.setPropertyWraper(String.class, String.valueOf(configField.getType()), sb);
            jsonWriter.propertyEnd(sb);
            // The match ignores case whatever isCaseSensitive says. When idField is null,
            // equalsIgnoreCase returns false and no id flag is written.
            if (fieldName.equalsIgnoreCase(this.idField)) {
                jsonWriter.setPropertyName("id", sb);
                jsonWriter.setPropertyWraper(Boolean.class, "true", sb);
                jsonWriter.propertyEnd(sb);
            }
            jsonWriter.objectEnd(sb);
            jsonWriter.arrayNextElement(sb);
        }
        jsonWriter.arrayEnd(sb);
        return sb.toString();
    }

}
