/*
 * Finds raster datasets under one root folder and passes each one's absolute path to a consumer
 * supplied by the caller. scan walks the whole tree again for each format in the list, handing off
 * to a walker for that format. The TIF, IMG and DEM walkers match files by extension, while the
 * GRID walker matches directories. All walkers share the optional name pattern built in the
 * constructor, which must match the whole name once its extension is stripped. Paths are handed
 * over as they are found, not collected.
 */
package com.garralin.dgt.geodata.util;

import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.github.pagehelper.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RasterImportScan {
	protected Logger log = LoggerFactory.getLogger(getClass());
	private String path;
	private List<RasterFormatEnum> formats;
	/**
	 * Null when no pattern was given, which every walker treats as accepting any name.
	 */
	private Pattern fileNamePattern;

	public RasterImportScan(String path,List<RasterFormatEnum> formats,String namePattern) {
		this.path = path;
		this.formats = formats;
		if(StringUtil.isNotEmpty(namePattern)) {
			fileNamePattern = Pattern.compile(namePattern);
		}
	}

	/**
	 * Always returns 1, whatever was found. A format listed twice is walked twice, so its datasets
	 * reach the consumer twice.
	 */
	public int scan(Consumer<String> scanedOneData) {
		File parentFolder = new File(path);
		for(RasterFormatEnum rasterEnum:formats) {
			switch (rasterEnum) {
			case TIF:
				scanTif(parentFolder, scanedOneData);
				break;
			case GRID:
				scanGrid(parentFolder, scanedOneData);
				break;
			case IMG:
				scanImage(parentFolder, scanedOneData);
				break;
			case NSDTFDEM:
				scanDem(parentFolder, scanedOneData);
				break;
			default:
				// Formats without a walker are logged and skipped, and the scan goes on.
				log.warn("不支持扫描的栅格数据格式："+rasterEnum.name());
			}
		}
		return 1;
	}

	private void scanGrid(File path, Consumer<String> scanedOneData) {
		// a grid dataset is a directory holding w001001.adf
		if (path.isDirectory() && new File(path, "w001001.adf").exists()) {
			// A matched grid folder is not searched further, so grids nested inside it are not
			// reported. A folder that is not a grid is descended, and the plain files inside it
			// are skipped.
			if (fileNamePattern == null
					|| fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(path.getName())).matches()) {
				scanedOneData.accept(path.getAbsolutePath());
			}
		} else {
			File[] subFiles = path.listFiles();
			// listFiles returns null when the path is not a readable directory, which ends this
			// branch.
			if (subFiles == null) {
				return;
			}
			for (File file : subFiles) {
				if (!file.isFile()) {
					scanGrid(file, scanedOneData);
				}
			}
		}
	}
	
	private void scanTif(File path, Consumer<String> scanedOneData) {
		if (path.isFile()) {
			// Either extension counts and case is ignored, so a.TIFF matches.
			if (".tif".equalsIgnoreCase(FileUtil.getExtension(path.getName()))
					|| ".tiff".equalsIgnoreCase(FileUtil.getExtension(path.getName()))
			) {
				// matches() needs the whole stem to fit: with the pattern dem\d+, the file
				// dem12.tif is passed on but dem12a.tif is not.
				if (fileNamePattern == null
						|| fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(path.getName())).matches()) {
					scanedOneData.accept(path.getAbsolutePath());
				}
			}
		} else {
			File[] subFiles = path.listFiles();
			if (subFiles == null) {
				return;
			}
			for (File file : subFiles) {
				scanTif(file, scanedOneData);
			}
		}
	}
	
	private void scanImage(File path, Consumer<String> scanedOneData) {
		if (path.isFile()) {
			if (".img".equalsIgnoreCase(FileUtil.getExtension(path.getName()))) {
				if (fileNamePattern == null
						|| fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(path.getName())).matches()) {
					scanedOneData.accept(path.getAbsolutePath());
				}
			}
		} else {
			File[] subFiles = path.listFiles();
			if (subFiles == null) {
				return;
			}
			for (File file : subFiles) {
				scanImage(file, scanedOneData);
			}
		}
	}
	
	private void scanDem(File path, Consumer<String> scanedOneData) {
		if (path.isFile()) {
			if (".dem".equalsIgnoreCase(FileUtil.getExtension(path.getName()))) {
				if (fileNamePattern == null
						|| fileNamePattern.matcher(FileUtil.getFileNameWithoutExtension(path.getName())).matches()) {
					scanedOneData.accept(path.getAbsolutePath());
				}
			}
		} else {
			File[] subFiles = path.listFiles();
			if (subFiles == null) {
				return;
			}
			for (File file : subFiles) {
				scanDem(file, scanedOneData);
			}
		}
	}

}
