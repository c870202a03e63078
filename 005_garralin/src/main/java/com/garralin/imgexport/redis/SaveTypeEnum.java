/*
 * Defines each storage target as a constant carrying a display label and a numeric code string,
 * and getEnum maps a code back to its constant.
 */
package com.garralin.imgexport.redis;

/**
 *  Comments: 保存模式
 */
public enum SaveTypeEnum {

    /**
     * Codes fall into three groups: 2 to 4 for MongoDB targets, 11 to 13 for local file targets,
     * and 21 for local compact tiles.
     */
    MONGO_TDT("MongoDB数据库/国家天地图离散型瓦片","2"),
    MONGO_TILE("MongoDB数据库/矢量瓦片图片缓存","3"),
    MONGO_MBTILE("MongoDB数据库/瓦片元数据","4"),

    LOCAL_ARCGIS("本地文件/ArcGIS离散型瓦片","11"),
    LOCAL_TDT("本地文件/国家天地图离散型瓦片","12"),
    LOCAL_TILE("本地文件/矢量瓦片图片缓存","13"),
    LOCAL_ARCGIS_COMPACT("本地文件/ArcGIS紧凑型瓦片","21");

    private String type;
    private String value;

    SaveTypeEnum(String type,String value){
        this.type = type;
        this.value = value;
    }

    public String getType(){
        return this.type;
    }

    public String getValue(){
        return this.value;
    }

    /**
     * Matches exact strings, so "12" gives LOCAL_TDT; any code not listed returns null, and a null
     * argument throws because the switch dereferences it.
     */
    public static SaveTypeEnum getEnum(String value){
        switch (value){
            case "2": return MONGO_TDT;
            case "3": return MONGO_TILE;
            case "4": return MONGO_MBTILE;
            case "11": return LOCAL_ARCGIS;
            case "12": return LOCAL_TDT;
            case "13": return LOCAL_TILE;
            case "21": return LOCAL_ARCGIS_COMPACT;
            default: return null;
        }
    }
}
