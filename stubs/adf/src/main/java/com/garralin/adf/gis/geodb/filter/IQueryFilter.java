// Stand-in for the vendor framework's attribute query filter contract (the real one cannot be had).
package com.garralin.adf.gis.geodb.filter;

public interface IQueryFilter {
    String getWhereClause();

    void setWhereClause(String whereClause);

    /** Column list or aggregates such as "Min(x), Max(x)"; null or "*" means all fields. */
    String getSubFields();

    void setSubFields(String subFields);
}
