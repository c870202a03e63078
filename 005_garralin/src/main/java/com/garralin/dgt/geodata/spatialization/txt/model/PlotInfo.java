/*
 * Holds one parsed plot: its header attributes, rings of points, SRID, precision, errors and a
 * geometry. The geometry is built by TxtParseHelper.dk2Geometry on first request and then reused,
 * and getDKResult sums up the errors as a pass flag and a message list.
 */
package com.garralin.dgt.geodata.spatialization.txt.model;

import com.garralin.dgt.geodata.spatialization.txt.TxtParseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.locationtech.jts.geom.Geometry;

@Data
public class PlotInfo {

    private String id;
   /*
    * 地块信息
    */
    private Map<String,String> attributes;

    /*
     * 环信息
     */
    private List<RingInfo> ringInfos=new ArrayList<>();

    /*
    * 坐标系
     */
    private int srid;

    /*
    精度
     */
    private int decimals;

    /*
    图形
     */
    private Geometry geometry;

    private List<ErrorInfo> errors=new ArrayList<>();

    /**
     * Recreates the list if a setter left it null, so adding still works after setErrors(null).
     */
    public void AddError(String msg){
        if (this.errors==null)
            this.errors=new ArrayList<>();
        this.errors.add(new ErrorInfo(msg));
    }

    public void AddError(String msg, EnumErrorType errorType){
        if (this.errors==null)
            this.errors=new ArrayList<>();
        this.errors.add(new ErrorInfo(msg, errorType));
    }

    public void AddRing(RingInfo ring){
        if (this.ringInfos==null)
        {
            this.ringInfos=new ArrayList<>();
        }
        this.ringInfos.add(ring);
    }

    public String getWkt(){
        // Forces the lazy build; a plot with no ring of at least three points throws here.
        getGeometry();
        if (this.geometry==null)
            throw new RuntimeException("获取地块图形失败！");
        return geometry.toText();
    }

    public String getDKBH(){
        // The plot number falls back from the DKBH code to the positional sx_2 key, used when no
        // name covers index 2, and then to the generated id.
        if(this.attributes.containsKey(TxtParseHelper.Field_DKBH))
             return this.attributes.get(TxtParseHelper.Field_DKBH);
        if (this.attributes.containsKey("sx_2"))
            return this.attributes.get("sx_2");
        return this.id;
    }

    public PlotResult getDKResult(){
        List<String> errorMsg=new ArrayList<>();
        PlotResult plotResult=new PlotResult();
        // Any recorded error marks the plot as not passed ("否"); otherwise it is "是".
        plotResult.setSFTG(this.errors.size()>0?"否":"是");
        this.errors.forEach(item -> {
            errorMsg.add(item.getErrorMsg());
        });
        plotResult.setJTWT(errorMsg);
        plotResult.setDKBH(getDKBH());
        return plotResult;
    }


    public Geometry getGeometry(){
        // Cached after the first build, so rings added later are not reflected until the geometry
        // is set back to null.
        if (geometry==null)
         geometry=TxtParseHelper.dk2Geometry(this);
       return geometry;
    }

}
