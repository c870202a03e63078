/*
 * Lombok data holder for one parsed project, with its attributes, plots, error messages, SRID,
 * decimal places and geometries keyed by string, which can also roll the plots' checks up into a
 * result list.
 */
package com.garralin.dgt.geodata.spatialization.txt.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

@Data
public class ProjectInfo {
    private Map<String,String> attributes;
    private List<PlotInfo> plotInfos;
    private List<String> errors;
    private int srid ;
    private int decimals;
    private Map<String, Geometry> geometryMap;

    /**
     * Returns one result per plot, in list order, by asking each PlotInfo for its own result; a
     * null plot list gives an empty list rather than null.
     */
    public List<PlotResult> getDKResults(){
        List<PlotResult> plotResults = new ArrayList<>();
        if(plotInfos != null) {
            for (PlotInfo plotInfo : plotInfos) {
                plotResults.add(plotInfo.getDKResult());
            }
        }
        return plotResults;
    }
}
