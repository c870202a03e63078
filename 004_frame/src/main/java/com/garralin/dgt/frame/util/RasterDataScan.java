/*
 * Walks a file tree from one root and reports each raster dataset it finds in TIF, IMG, GRID or
 * NSDTFDEM format, optionally filtered by a regex on the name. Either constructor fixes the root,
 * the formats to try and the name filter. scan then recurses depth first, passes each matched full
 * path to the consumer and returns how many were reported. A path that matches is not descended
 * into, so a GRID directory counts once and its contents are not scanned.
 */
package com.garralin.dgt.frame.util;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.gis.fs.IFileStorage;
import com.garralin.adf.gis.fs.IFileset;
import com.garralin.adf.gis.fs.directory.DirectoryFileStorage;
import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * @Description 文件格式的栅格数据扫描器
 **/
public class RasterDataScan {

    protected Logger log =  LoggerFactory.getLogger(this.getClass());

    private IFileset path;

    private List<RasterFormatEnum> formats;

    private Pattern fileNamePattern;

    /**
     * Opens a directory storage rooted at the path's parent, or at the path itself when it has no
     * parent, and resolves the root through that storage.
     */
    public RasterDataScan(String path, List<RasterFormatEnum> formats, String namePattern){
        String parentPath = FileUtil.getDirectoryName(path);
        if(parentPath == null){
            parentPath = path;
        }
        DirectoryFileStorage fileStorage = new DirectoryFileStorage(parentPath, null, null);
        fileStorage.connect();
        this.path = fileStorage.getFile(path);
        this.formats = formats;
        // A null list means every supported format; an empty list matches nothing, so directories
        // are still walked and the scan returns 0.
        if(formats == null){
            this.formats = getAllFormats();
        }
        // A null or empty pattern turns the filter off; otherwise it must match the whole base
        // name, because matches() is used.
        if(StringUtil.isNotEmpty(namePattern)){
            fileNamePattern = Pattern.compile(namePattern);
        }
    }

    public RasterDataScan(IFileset path, List<RasterFormatEnum> formats, String namePattern){
        this.path = path;
        this.formats = formats;
        if(formats == null){
            this.formats = getAllFormats();
        }
        if(StringUtil.isNotEmpty(namePattern)){
            fileNamePattern = Pattern.compile(namePattern);
        }
    }

    private List<RasterFormatEnum> getAllFormats() {
        List<RasterFormatEnum> formats = new ArrayList<>(0);
        formats.add(RasterFormatEnum.TIF);
        formats.add(RasterFormatEnum.IMG);
        formats.add(RasterFormatEnum.GRID);
        formats.add(RasterFormatEnum.NSDTFDEM);
        return formats;
    }


    public int scan(Consumer<String> scannedOneData){
        // -1 removes the depth limit.
        return scanRecursive(path, -1, 0, scannedOneData);
    }

    public int scan(int maxDepth, Consumer<String> scannedOneData){
        return scanRecursive(path, maxDepth, 0, scannedOneData);
    }

    private int scanRecursive(IFileset currentPath, int maxDepth, int currentDepth, Consumer<String> scannedOneData){
        // Depth 0 is the root itself: maxDepth 0 checks only the root, maxDepth 1 adds its direct
        // children, and grandchildren at depth 2 return 0.
        if(maxDepth >= 0 && currentDepth > maxDepth){
            return 0;
        }
        int count = 0;
        for(RasterFormatEnum format : formats){
            if(isMatchFormat(currentPath, format)){
                scannedOneData.accept(currentPath.getFullPath());
                count++;
                // Returning on the first matching format counts a path once and keeps a matched
                // directory from being searched further.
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

    private boolean isMatchFormat(IFileset file, RasterFormatEnum format){
        switch (format){
            case TIF:{
                // TIF accepts both .tif and .tiff, compared ignoring case.
                return isFile(file, ".tif") || isFile(file, ".tiff");
            }
            case IMG:{
                return isFile(file, ".img");
            }
            case GRID:{
                return isGrid(file);
            }
            case NSDTFDEM:{
                return isFile(file, ".dem");
            }
            default:{
                log.warn("不支持的栅格数据格式：" + format);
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

    private boolean isGrid(IFileset file){
        IFileStorage fileStorage = file.getFileStorage();
        // A GRID dataset is a directory that directly holds a w001001.adf file; the name filter is
        // applied to the directory name without its extension.
        return file.getIsDirectory()
                && fileStorage.fileExist(fileStorage.combinePaths(file.getFullPath(), "w001001.adf"))
                && (fileNamePattern == null
                || fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(file.getName())).matches());
    }
}
