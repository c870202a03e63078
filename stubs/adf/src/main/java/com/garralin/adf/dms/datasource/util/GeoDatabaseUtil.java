// Stand-in for the vendor framework's GeoDatabaseUtil (the real one cannot be had): opens a PostGIS data source.
package com.garralin.adf.dms.datasource.util;

import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.JdbcWorkspace;

public class GeoDatabaseUtil {
    public static IFeatureWorkspace openGeoDatabase(DatabaseDTO db) {
        return new JdbcWorkspace(db.getHost(), db.getPort(), db.getDbName(), db.getSchema(), db.getUserName(), db.getPassword());
    }
}
