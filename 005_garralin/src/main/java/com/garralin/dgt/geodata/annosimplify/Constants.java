/*
 * Groups enums that name database kinds, geometry and label types, map units, processing steps and
 * spatial storage types. The class holds nothing besides these nested enum constants.
 */
package com.garralin.dgt.geodata.annosimplify;

public class Constants {
    public enum DbType{
        oracle,						  //Oracle数据库
        postgre                       //PostgreSQL数据库
    }
    /**
     * Repeats the two DbType entries and adds mongodb.
     */
    public enum TYPE {
        oracle,						//Oracle数据库
        postgre,					//PostgreSQL数据库
        mongodb						//MongoDB
    }

    public enum GeometryType {
        unknown,
        point,						//点
        line,						//线
        polygon,					//多边形
        multipoint,					//多点
        multiline,					//线要素集
        multipolygon,				//多边形要素集
        collection
    }

    public enum LabelType{
        point,						//点
        line,				  		//线
        area						//面
    }

    public enum LayerUnit{
        /**
         * Spelled the same as the degrees and meters strings that AnnoSimplifyTool assigns to
         * mapUnit.
         */
        degrees,
        meters
    }

    public enum ProcessType {
        utfgrid,
        pixelize,
        utfgridtobmp,
        setstyle,
        createBMP,
        bmp4in1,
        vectortile,
        labeldatas,
        buildingdatas,
        pickup
    }

    public enum SpatialType{
        sdo,                         //ORACLE
        postgis                      //PostgreSQL
    }
}
