// Stand-in for the vendor framework's attribute query filter (the real one cannot be had).
package com.garralin.adf.gis.geodb.filter;

import lombok.Data;

@Data
public class QueryFilter implements IQueryFilter {
    private String whereClause;
    private String subFields;
}
