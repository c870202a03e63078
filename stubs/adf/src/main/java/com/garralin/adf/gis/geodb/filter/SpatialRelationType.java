// Stand-in for the vendor framework's spatial relation enum (feature geometry vs filter geometry).
package com.garralin.adf.gis.geodb.filter;

public enum SpatialRelationType {
    Intersects, Overlaps, Contains, Within, Equals
}
