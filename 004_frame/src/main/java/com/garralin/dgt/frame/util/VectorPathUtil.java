/*
 * Guesses a vector format from a path string, mostly from its file-name suffix, and builds output
 * paths for the formats that can be written. exactlyMatch wraps vectorFormat and turns any failure
 * into false.
 */
package com.garralin.dgt.frame.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.dgt.frame.enums.VectorFormatEnum;

import java.io.File;
import java.nio.file.Paths;

import org.springframework.util.Assert;

public class VectorPathUtil {
    public static VectorFormatEnum vectorFormat(String path){
        // An empty or null path fails here with an IllegalStateException from Spring's Assert.
        Assert.state(StrUtil.isNotEmpty(path),"路径不能为空");

        // Only the name is tested, case-insensitively and in this order; the disk is consulted
        // only in the fallback below. VCT and raster suffixes are not recognised.
        final String fileName = FileUtil.getName(path);

        if (StrUtil.endWithIgnoreCase(fileName, ".mdb")){
            return VectorFormatEnum.MDB;
        }else if (StrUtil.endWithIgnoreCase(fileName, ".gpkg")){
            return VectorFormatEnum.GeoPackage;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".gdb")) {
            return VectorFormatEnum.FileGDB;
        }else if (StrUtil.endWithIgnoreCase(fileName, ".shp")){
            return VectorFormatEnum.Shapefile;
        }else if (StrUtil.endWithIgnoreCase(fileName, ".xls")
                || StrUtil.endWithIgnoreCase(fileName, ".xlsx")
                || StrUtil.endWithIgnoreCase(fileName, ".csv")){
            return VectorFormatEnum.Excel;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".mif")) {
            return VectorFormatEnum.MapInfo;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".geojson")) {
            return VectorFormatEnum.GeoJson;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".000")) {
            return VectorFormatEnum.S57;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".e00")) {
            return VectorFormatEnum.E00;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".dxf")) {
            return VectorFormatEnum.DXF;
        } else if (StrUtil.endWithIgnoreCase(fileName, ".wat")
                || StrUtil.endWithIgnoreCase(fileName, ".wal")
                || StrUtil.endWithIgnoreCase(fileName, ".wap")) {
            return VectorFormatEnum.Mapgis;
        } else {
            File file = new File(path);
            //无法识别后缀的普通文件；否则按shp目录处理
            if (file.isFile()){
                throw new RuntimeException("未知矢量类型 : " + path);
            }
            return VectorFormatEnum.Shapefile;
        }
    }

    /**
     * 获取输出路径
     */
    public static String getOutputFilePath(String name, String outputPath, VectorFormatEnum outFormat){
        String newFileName = null;
        // MDB output is also named .gdb, so MDB and FileGDB give the same path, and Shapefile gets
        // a bare directory path. For example, name roads, outputPath /out and GeoPackage give
        // /out/roads.gpkg.
        switch (outFormat) {
            case MDB:
            case FileGDB:
                newFileName = Paths.get(outputPath, name + ".gdb").toAbsolutePath().toString();
                break;
            case Shapefile:
                newFileName = Paths.get(outputPath, name).toAbsolutePath().toString();
                break;
            case GeoPackage:
                newFileName = Paths.get(outputPath, name + ".gpkg").toAbsolutePath().toString();
                break;
            default:
                throw new RuntimeException("不支持的格式：" + outFormat);
        }
        return newFileName;
    }

    /**
     * 严格匹配矢量格式（判断后缀名等）
     * @param vectorFormatEnum 为null时，只要能识别出格式就返回true
     */
    public static boolean exactlyMatch(String path, VectorFormatEnum vectorFormatEnum){
        try {
            VectorFormatEnum formatEnum = vectorFormat(path);
            // Any exception, such as an empty path or an unknown file, counts as no match. With a
            // null format every recognised path passes, including any directory or missing path
            // through the Shapefile fallback.
            return vectorFormatEnum == null || vectorFormatEnum == formatEnum;
        }catch (Exception ex){
            return false;
        }
    }
}
