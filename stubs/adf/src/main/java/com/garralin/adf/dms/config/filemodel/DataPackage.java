// Stand-in for the vendor framework's DataPackage: scans a folder against a file model.
package com.garralin.adf.dms.config.filemodel;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultDTO;
import com.garralin.adf.dms.config.dto.filepackage.model.ScanResultItemDTO;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.gis.fs.IFileset;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DataPackage {
    private final FileModelNode root;
    private List<ScanFileResultParam> scanFileResultParams = new ArrayList<>();

    public DataPackage(FileModelNode root) {
        this.root = root;
    }

    public ScanResultDTO scanFile(IFileset fileset, boolean check) {
        return scanFile(fileset.getFullPath(), check);
    }

    /** Each folder (the path itself, or one below it) that matches the root node and holds an entry of a child node is a package. */
    public ScanResultDTO scanFile(String path, boolean check) {
        List<File> packages = new ArrayList<>();
        findPackages(new File(UploadPathConfig.getFileFullPath(path)).getAbsoluteFile(), 0, packages);
        ScanResultDTO result = new ScanResultDTO();
        scanFileResultParams = new ArrayList<>();
        for (File dir : packages) {
            List<FileDataUnit> units = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            collect(root, dir, "/" + root.getName(), units, missing);
            DmFileData data = new DmFileData();
            data.setDataName(dir.getName());
            data.setSrcMainPath(dir.getPath());
            data.setFiles(units);
            boolean ok = !check || missing.isEmpty();
            ScanFileResultParam param = new ScanFileResultParam();
            param.setMainFilePath(dir.getPath());
            param.setScanResult(ok);
            param.setData(data);
            scanFileResultParams.add(param);
            ScanResultItemDTO item = new ScanResultItemDTO();
            item.setMainFilePath(dir.getPath());
            item.setCheckStatus(ok ? "通过" : "不通过:缺少" + missing);
            result.getScanResultItems().add(item);
            if (!ok) result.setInvalidCount(result.getInvalidCount() + 1);
        }
        result.setDataCount(packages.size());
        return result;
    }

    public List<ScanFileResultParam> getScanFileResultParams() {
        return scanFileResultParams;
    }

    private void findPackages(File dir, int depth, List<File> packages) {
        if (!dir.isDirectory()) return;
        if (root.matches(dir) && root.getChildren().stream().anyMatch(n -> list(dir).stream().anyMatch(n::matches))) {
            packages.add(dir);
        } else if (depth < 5 && !dir.getName().toLowerCase().endsWith(".gdb")) {
            for (File f : list(dir)) findPackages(f, depth + 1, packages);
        }
    }

    /** A node with children is a folder to descend into; any other matched entry is a unit. */
    private void collect(FileModelNode node, File dir, String path, List<FileDataUnit> units, List<String> missing) {
        for (FileModelNode child : node.getChildren()) {
            String childPath = path + "/" + child.getName();
            boolean found = false;
            for (File f : list(dir)) {
                if (!child.matches(f)) continue;
                found = true;
                if (!child.getChildren().isEmpty()) {
                    collect(child, f, childPath, units, missing);
                    continue;
                }
                FileDataUnit unit = new FileDataUnit();
                unit.setFileSourceLocation(f.getPath());
                unit.setPackagePath(childPath);
                unit.setProperties(new ArrayList<>(child.getProperties()));
                units.add(unit);
            }
            if (!found && child.isRequired()) missing.add(child.getName());
        }
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new ArrayList<>();
        Arrays.sort(files, Comparator.comparing(File::getName));
        return Arrays.asList(files);
    }
}
