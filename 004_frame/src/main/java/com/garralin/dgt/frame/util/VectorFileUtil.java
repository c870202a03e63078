/*
 * Classifies files and directories on disk into vector formats, and a few raster ones, and
 * searches directory trees for them. Every other method builds on exactlyMatch. It checks the
 * suffix for single-file formats and probes up to one level of content for directory formats such
 * as Shapefile folders, FileGDB and GRID. vectorFormat tries formats in a fixed order and throws
 * when none fits. The getVectorFiles variants pass exactlyMatch, or a union of formats, to
 * hutool's loopFiles as the filter. All methods are static and share no state.
 */
package com.garralin.dgt.frame.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.dgt.frame.enums.VectorFormatEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VectorFileUtil {
    /**
     * 获取矢量文件的矢量格式
     */
    public static VectorFormatEnum vectorFormat(File file){
        // Regular files are tried against these single-file formats in this order, and the first
        // hit wins. Excel, TIF, IMG and GRID are not tried, so a .xlsx file, for example, reaches
        // the exception below.
        if (file.isFile()){
            if (exactlyMatch(file,VectorFormatEnum.GeoPackage)) return VectorFormatEnum.GeoPackage;
            else if (exactlyMatch(file,VectorFormatEnum.MDB)) return VectorFormatEnum.MDB;
            else if (exactlyMatch(file,VectorFormatEnum.Shapefile)) return VectorFormatEnum.Shapefile;
            else if (exactlyMatch(file,VectorFormatEnum.MapInfo)) return VectorFormatEnum.MapInfo;
            else if (exactlyMatch(file,VectorFormatEnum.GeoJson)) return VectorFormatEnum.GeoJson;
            else if (exactlyMatch(file,VectorFormatEnum.S57)) return VectorFormatEnum.S57;
            else if (exactlyMatch(file,VectorFormatEnum.E00)) return VectorFormatEnum.E00;
            else if (exactlyMatch(file,VectorFormatEnum.DXF)) return VectorFormatEnum.DXF;
            else if (exactlyMatch(file,VectorFormatEnum.Mapgis)) return VectorFormatEnum.Mapgis;
            else if (exactlyMatch(file,VectorFormatEnum.VCT)) return VectorFormatEnum.VCT;
        } else {
            // Paths that are not regular files can only be Shapefile or FileGDB. Shapefile is
            // tested first, so a .gdb folder that directly holds a .shp file is reported as
            // Shapefile.
            if (exactlyMatch(file,VectorFormatEnum.Shapefile)) return VectorFormatEnum.Shapefile;
            else if (exactlyMatch(file,VectorFormatEnum.FileGDB)) return VectorFormatEnum.FileGDB;
        }
        throw new RuntimeException("未知矢量类型 : " + file.getAbsolutePath());
    }

    public static List<File> getVectorFiles(File dir, int maxDepth){
        // exactlyMatchAny is the walk filter, so only MDB, GeoPackage, Shapefile, Excel or FileGDB
        // entries down to maxDepth are kept.
        List<File> files = FileUtil.loopFiles(dir.toPath(), maxDepth, VectorFileUtil::exactlyMatchAny);
        return files;
    }

    public static List<File> getVectorFiles(File dir, int maxDepth, VectorFormatEnum vectorFormatEnum){
        // A null format means no restriction and falls back to the unfiltered search.
        if (vectorFormatEnum == null) {
            return getVectorFiles(dir, maxDepth);
        }
        List<File> files = FileUtil.loopFiles(dir.toPath(), maxDepth, f -> exactlyMatch(f, vectorFormatEnum));
        return files;
    }

    public static List<File> getVectorFilesByEnums(File dir, int maxDepth, List<VectorFormatEnum> vectorFormatEnums){
        //没有矢量格式枚举
        if (vectorFormatEnums == null || vectorFormatEnums.isEmpty()){
            return getVectorFiles(dir, maxDepth);
        }

        List<File> list = new ArrayList<>();
        //当前是shp目录
        if (exactlyMatch(dir, VectorFormatEnum.Shapefile)){
            list.add(dir);

            //除了shp格式外 其余格式去获取
            for (VectorFormatEnum vectorFormatEnum : vectorFormatEnums) {
                if (vectorFormatEnum == VectorFormatEnum.Shapefile){
                    continue;
                }
                List<File> vectorFiles = getVectorFiles(dir, 1, vectorFormatEnum);
                list.addAll(vectorFiles);
            }
            return list;
        }

        List<VectorFormatEnum> rasterFormats = new ArrayList<>();//TIF,IMG,GRID
        List<VectorFormatEnum> otherFormats = new ArrayList<>();//其他格式

        //分类请求的矢量格式
        for (VectorFormatEnum enumItem : vectorFormatEnums) {
            // A value named in neither group has no case here and is dropped from the request.
            switch (enumItem) {
                case MDB:
                case FileGDB:
                case Shapefile:
                case GeoPackage:
                case Excel:
                case Folder:
                case MapInfo:
                case GeoJson:
                case S57: //.000
                case E00: //.e00
                case DXF:
                case Mapgis:
                case VCT:
                    otherFormats.add(enumItem);
                    break;
                case TIF: //.tif
                case IMG: //.img
                case GRID: //.adf
                    rasterFormats.add(enumItem);
                    break;
            }
        }

        List<File> fileList = new ArrayList<>();
        //类型栅格类型，2层以内都返回
        if (rasterFormats.size() > 0) {
            // Raster formats are searched to a fixed depth of 2, whatever maxDepth is. A file
            // passes if it matches any requested raster format.
            fileList.addAll(FileUtil.loopFiles(dir.toPath(), 2, f -> {
                //该文件 是否和栅格类型之一匹配
                for (VectorFormatEnum vectorFormatEnum : rasterFormats) {
                    if (VectorFileUtil.exactlyMatch(f, vectorFormatEnum)){
                        return true;
                    }
                }
                return false;
            }));
        }

        if (otherFormats.size() > 0) {
            // Other formats use the caller's maxDepth. Their hits are appended after the raster
            // hits, so the list holds raster results first.
            fileList.addAll(FileUtil.loopFiles(dir.toPath(), maxDepth, f -> {
                //该文件 是否和矢量类型之一匹配
                for (VectorFormatEnum vectorFormatEnum : otherFormats) {
                    if (VectorFileUtil.exactlyMatch(f, vectorFormatEnum)){
                        return true;
                    }
                }
                return false;
            }));
        }
        return fileList;
    }

    public static boolean match(File file, VectorFormatEnum vectorFormatEnum){
        if (exactlyMatch(file, vectorFormatEnum)) return true;
        // A regular file that failed the exact test has no children to inspect. Other paths go on
        // to check their direct children, and a null from listFiles, as for an unreadable or
        // missing path, gives false.
        if (file.isFile()){
            return false;
        }
        File[] files = file.listFiles();
        if (files == null) return false;
        return Arrays.stream(files).anyMatch(subFile -> exactlyMatch(subFile, vectorFormatEnum));
    }

    public static boolean exactlyMatchFile(File file){
        // Shapefile also accepts a directory with a .shp file one level down, so a directory can
        // pass this test as well as a regular file.
        return exactlyMatch(file, VectorFormatEnum.MDB)
                || exactlyMatch(file, VectorFormatEnum.GeoPackage)
                || exactlyMatch(file, VectorFormatEnum.Shapefile)
                || exactlyMatch(file, VectorFormatEnum.Excel);
    }

    public static boolean exactlyMatchDir(File file){
        return exactlyMatch(file, VectorFormatEnum.FileGDB)
                || exactlyMatch(file, VectorFormatEnum.Shapefile);
    }

    public static boolean exactlyMatchAny(File file){
        // This union is what a null format means in exactlyMatch and what the unfiltered
        // getVectorFiles looks for. MapInfo, GeoJson and the remaining formats are not part of it.
        return exactlyMatchFile(file) || exactlyMatchDir(file);
    }

    /**
     * 严格匹配矢量格式（判断后缀名等）
     * @param vectorFormatEnum 为null时，匹配任一支持的矢量文件或目录格式
     */
    public static boolean exactlyMatch(File file, VectorFormatEnum vectorFormatEnum){
        if (vectorFormatEnum == null) {
            return exactlyMatchAny(file);
        }
        switch (vectorFormatEnum){
            case MDB:
                if (file.isDirectory()) return false;
                return "mdb".equalsIgnoreCase(FileUtil.getSuffix(file));
            case FileGDB:
                if (file.isFile()) return false;
                // A FileGDB is a non-file path whose name ends in .gdb and that directly contains
                // a file named gdb, in any case. The suffix check runs first, so other folders are
                // never walked.
                if (!StrUtil.endWithIgnoreCase(file.getAbsolutePath(), ".gdb")) return false;
                List<File> gdb = FileUtil.loopFiles(file, 1, f -> f.getName().equalsIgnoreCase("gdb"));
                return gdb.size() > 0;
            case Shapefile:
                // A regular file must end in .shp. A directory matches if any file within one
                // level has a .shp suffix; for example, roads/roads.shp makes roads a Shapefile
                // folder.
                if (file.isFile()) return StrUtil.endWithIgnoreCase(file.getAbsolutePath(), ".shp");
                List<File> files = FileUtil.loopFiles(file, 1, f -> "shp".equalsIgnoreCase(FileUtil.getSuffix(f)));
                return files.size() > 0;
            case GeoPackage:
                if (file.isDirectory()) return false;
                return "gpkg".equalsIgnoreCase(FileUtil.getSuffix(file));
            case Excel:
                if (file.isDirectory()) return false;
                return "xls".equalsIgnoreCase(FileUtil.getSuffix(file))
                        || "xlsx".equalsIgnoreCase(FileUtil.getSuffix(file))
                        || "csv".equalsIgnoreCase(FileUtil.getSuffix(file));
            case Folder:return file.isDirectory();
            case MapInfo:
                // Same rule as Shapefile: either a .mif file, or a directory with a .mif file
                // within one level.
                if (file.isFile()) return StrUtil.endWithIgnoreCase(file.getAbsolutePath(), ".mif");
                List<File> mifFiles = FileUtil.loopFiles(file, 1, f -> "mif".equalsIgnoreCase(FileUtil.getSuffix(f)));
                return mifFiles.size() > 0;
            case GeoJson:
                if (file.isDirectory()) return false;
                return "geojson".equalsIgnoreCase(FileUtil.getSuffix(file));
            case S57:
                if (file.isDirectory()) return false;
                return "000".equalsIgnoreCase(FileUtil.getSuffix(file));
            case E00:
                if (file.isDirectory()) return false;
                return "e00".equalsIgnoreCase(FileUtil.getSuffix(file));
            case DXF:
                if (file.isDirectory()) return false;
                return "dxf".equalsIgnoreCase(FileUtil.getSuffix(file));
            case Mapgis:
                if (file.isDirectory()) return false;
                return "wat".equalsIgnoreCase(FileUtil.getSuffix(file))
                        || "wal".equalsIgnoreCase(FileUtil.getSuffix(file))
                        || "wap".equalsIgnoreCase(FileUtil.getSuffix(file));
            case VCT:
                if (file.isDirectory()) return false;
                return "vct".equalsIgnoreCase(FileUtil.getSuffix(file));
            case TIF:
                if (file.isDirectory()) return false;
                return "tif".equalsIgnoreCase(FileUtil.getSuffix(file));
            case IMG:
                if (file.isDirectory()) return false;
                return "img".equalsIgnoreCase(FileUtil.getSuffix(file));
            case GRID:
                // GRID matches only directories, either when the directory itself contains
                // w001001.adf or when one of its direct subdirectories does. With
                // data/dem/w001001.adf, both dem and data match.
                if (file.isDirectory()){
                    if (new File(file, "w001001.adf").exists()){
                        return true;
                    }
                }else {
                    return false;
                }
                File[] subFiles = file.listFiles();
                if (subFiles == null) return false;
                for (File subFile : subFiles) {
                    if (new File(subFile, "w001001.adf").exists()){
                        return true;
                    }
                }
                return false;
        }
        throw new RuntimeException("未知错误");
    }

    /**
     * 文件名(不包括后缀)
     */
    public static String mainName(File file){
        // hutool strips only the last suffix. If what remains still ends in .gdb or .shp, that
        // part is cut as well, so roads.shp.zip gives roads.shp and then roads.
        String mainName = FileUtil.mainName(file);
        if (StrUtil.endWithIgnoreCase(mainName, ".gdb")){
            return StrUtil.subBefore(mainName, ".", true);
        } else if (StrUtil.endWithIgnoreCase(mainName, ".shp")){
            return StrUtil.subBefore(mainName, ".", true);
        } else {
            return mainName;
        }
    }
}
