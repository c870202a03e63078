/*
 * Walks a file tree from one root and reports each vector dataset it finds, such as Shapefile,
 * FileGDB, MDB, GeoPackage, DXF or Excel, optionally filtered by a regex on the name. The
 * constructors fix the root, the formats to try and the filter. scan recurses depth first, hands
 * each matched full path to the consumer and returns the count. A match stops descent, so a
 * FileGDB folder or a folder holding .shp files is reported once as a whole.
 */
package com.garralin.dgt.frame.util;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.gis.fs.IFileStorage;
import com.garralin.adf.gis.fs.IFileset;
import com.garralin.adf.gis.fs.directory.DirectoryFileStorage;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * @Description 文件格式的矢量数据扫描器
 **/
public class VectorDataScan {

    protected Logger log =  LoggerFactory.getLogger(this.getClass());

    private IFileset path;

    private List<VectorFormatEnum> formats;

    private Pattern fileNamePattern;

    /**
     * Builds a directory storage rooted at the parent of the path, or at the path itself when
     * there is no parent, then resolves the root through it.
     */
    public VectorDataScan(String path, List<VectorFormatEnum> formats, String namePattern){
        String parentPath = FileUtil.getDirectoryName(path);
        if(parentPath == null){
            parentPath = path;
        }
        DirectoryFileStorage fileStorage = new DirectoryFileStorage(parentPath, null, null);
        fileStorage.connect();
        this.path = fileStorage.getFile(path);
        this.formats = formats;
        // A null list means all twelve supported formats; formats are tried in list order and the
        // first match wins.
        if(formats == null){
            this.formats = getAllFormats();
        }
        // A null or empty pattern disables filtering; otherwise matches() requires the whole name
        // to fit the regex.
        if(StringUtil.isNotEmpty(namePattern)){
            fileNamePattern = Pattern.compile(namePattern);
        }
    }

    public VectorDataScan(IFileset path, List<VectorFormatEnum> formats, String namePattern){
        this.path = path;
        this.formats = formats;
        if(formats == null){
            this.formats = getAllFormats();
        }
        if(StringUtil.isNotEmpty(namePattern)){
            fileNamePattern = Pattern.compile(namePattern);
        }
    }

    private List<VectorFormatEnum> getAllFormats() {
        List<VectorFormatEnum> formats = new ArrayList<>(0);
        formats.add(VectorFormatEnum.MDB);
        formats.add(VectorFormatEnum.FileGDB);
        formats.add(VectorFormatEnum.Shapefile);
        formats.add(VectorFormatEnum.GeoPackage);
        formats.add(VectorFormatEnum.GeoJson);
        formats.add(VectorFormatEnum.S57);
        formats.add(VectorFormatEnum.E00);
        formats.add(VectorFormatEnum.DXF);
        formats.add(VectorFormatEnum.Mapgis);
        formats.add(VectorFormatEnum.MapInfo);
        formats.add(VectorFormatEnum.VCT);
        formats.add(VectorFormatEnum.Excel);
        return formats;
    }


    public int scan(Consumer<String> scannedOneData){
        return scanRecursive(path, -1, 0, scannedOneData);
    }

    /**
     * maxDepth counts levels below the root: 0 checks only the root, and a negative value, as
     * passed by scan(Consumer), means no limit.
     */
    public int scan(int maxDepth, Consumer<String> scannedOneData){
        return scanRecursive(path, maxDepth, 0, scannedOneData);
    }

    private int scanRecursive(IFileset currentPath, int maxDepth, int currentDepth, Consumer<String> scannedOneData){
        if(maxDepth >= 0 && currentDepth > maxDepth){
            return 0;
        }
        int count = 0;
        for(VectorFormatEnum format : formats){
            if(isMatchFormat(currentPath, format)){
                scannedOneData.accept(currentPath.getFullPath());
                count++;
                // Returning right after the first match reports the path once and skips its
                // children.
                return count;
            }
        }
        if(currentPath.getIsDirectory()){
            List<IFileset> subFiles = currentPath.listFiles();
            if(subFiles != null){
                for(IFileset file : subFiles){
                    count = count + scanRecursive(file, maxDepth, currentDepth + 1, scannedOneData);
                }
            }
        }
        return count;
    }

    private boolean isMatchFormat(IFileset file, VectorFormatEnum format){
        switch (format){
            case MDB:{
                return isFile(file, ".mdb");
            }
            case FileGDB:{
                return isFileGDB(file);
            }
            case Shapefile:{
                return isShapefile(file);
            }
            case GeoJson:{
                return isFile(file, ".geojson");
            }
            case MapInfo:{
                return isFile(file, ".mif");
            }
            case GeoPackage:{
                return isFile(file, ".gpkg");
            }
            case S57:{
                // S57 data is recognised only by the .000 extension.
                return isFile(file, ".000");
            }
            case E00:{
                return isFile(file, ".e00");
            }
            case DXF:{
                return isFile(file, ".dxf");
            }
            case Mapgis:{
                // Mapgis matches any of three extensions; each check still applies the name
                // filter.
                return isFile(file, ".wat") || isFile(file, ".wal") || isFile(file, ".wap");
            }
            case VCT:{
                return isFile(file, ".vct");
            }
            case Excel:{
                // Excel covers .xlsx, .xls and .csv, so plain CSV files are reported as vector
                // data too.
                return isFile(file, ".xlsx") || isFile(file, ".xls") || isFile(file, ".csv");
            }
            default:{
                log.warn("不支持的矢量数据格式：" + format);
            }
        }
        return false;
    }

    private boolean isFile(IFileset file, String ext){
        return !file.getIsDirectory()
                && ext.equalsIgnoreCase(FileUtil.getExtension(file.getName()))
                && (fileNamePattern == null
                || fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(file.getName())).matches());
    }

    private boolean isFileGDB(IFileset file){
        IFileStorage fileStorage = file.getFileStorage();
        // A FileGDB is a directory whose name ends in .gdb and that directly contains a file named
        // gdb.
        return file.getIsDirectory()
                && FileUtil.getExtension(file.getName()).equalsIgnoreCase(".gdb")
                && fileStorage.fileExist(fileStorage.combinePaths(file.getFullPath(), "gdb"))
                && (fileNamePattern == null
                || fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(file.getName())).matches());
    }

    private boolean isShapefile(IFileset file){
        // A directory with at least one .shp file among its direct children counts as one
        // Shapefile dataset; the loop stops at the first .shp found.
        if(file.getIsDirectory()){
            //判断方法：一个目录，逐一子文件，遇到第一个shp文件，就退出，shp文件在shapefile中是必须的
            List<IFileset> subFiles = file.listFiles();
            if(subFiles != null){
                for(IFileset subFile : subFiles){
                    if(!subFile.getIsDirectory() && ".shp".equalsIgnoreCase(FileUtil.getExtension(subFile.getName()))){
                        // Here the filter is tested against the directory's full name rather than
                        // the name without extension. If the filter rejects it, the result is
                        // false and the scan descends, testing each .shp file on its own.
                        return fileNamePattern == null
                                || fileNamePattern.matcher(file.getName()).matches();
                    }
                }
            }
        }else{
            // A single .shp file matches when it is reached, which happens only if its folder was
            // not already reported.
            return isFile(file, ".shp");
        }
        return false;
    }
}
