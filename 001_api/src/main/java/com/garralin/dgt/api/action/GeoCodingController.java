/*
 * Entity-coding endpoints under /dgt/coding serve CSV files prepared for graph database import,
 * read the entity class tree, and import, export and edit entity classes. getEntityCsv checks the
 * requested location twice, once on the raw path argument and once on the resolved file, before
 * handing the path to DownloadUtil. The other handlers delegate to CodeEntityClassService, and the
 * import, export and save handlers rely on it for all their work.
 */
package com.garralin.dgt.api.action;

import com.garralin.adf.dms.api.action.check.UploadFileCheck;
import com.garralin.adf.dms.common.util.DownloadUtil;
import com.garralin.adf.dms.common.web.Response;
import com.garralin.dgt.onecode.dto.EntityClassEditDTO;
import com.garralin.dgt.onecode.entity.CodeEntityClass;
import com.garralin.dgt.onecode.manager.GraphDatabaseManager;
import com.garralin.dgt.onecode.service.CodeEntityClassService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/dgt/coding")
@Api(tags = "06-实体赋码")
public class GeoCodingController {
    @Resource
    private GraphDatabaseManager graphDatabaseManager;
    @Resource
    private CodeEntityClassService codeEntityClassService;

    @GetMapping("/csv")
    @ApiOperation(value = "01-获取待入图库的实体csv文件", hidden = true)
    public void getEntityCsv(@RequestParam String path, @RequestParam String fileName) {
        // The first guard rejects a path that, after normalization, still begins with "..". For
        // example, "a/../../x" normalizes to "../x" and fails. Assert.isTrue throws
        // IllegalArgumentException carrying the given message.
        Assert.isTrue(!Paths.get(path).normalize().startsWith(".."), "文件路径不合法");
        // The manager maps the caller's path to a temporary directory, and the file name is then
        // appended to it with a .csv suffix.
        String tempPath = graphDatabaseManager.getTempPath(path);
        String csvPath = tempPath +
            File.separator + fileName + ".csv";
        // For the second guard, both paths are made absolute and normalized, and the CSV file's
        // parent must equal the temp directory. A fileName of "../other" normalizes to a sibling
        // of that directory, and "sub/x" puts the file one level below it, so both are rejected.
        Path tempDir = Paths.get(tempPath).toAbsolutePath().normalize();
        Path csvFile = Paths.get(csvPath).toAbsolutePath().normalize();
        Assert.isTrue(tempDir.equals(csvFile.getParent()), "文件路径不合法");
        // The handler returns void, and DownloadUtil receives only the path as built, so any
        // download output comes from that utility rather than from a return value.
        DownloadUtil.downloadFile(csvPath);
    }

    @GetMapping("/entityClass/tree")
    @ApiOperation(value = "02-获取实体分类树")
    public Response<List<CodeEntityClass>> tree() {
        return Response.ok(codeEntityClassService.tree());
    }

    /**
     * The empty mapping binds this handler to GET /dgt/coding itself, and keyword is optional.
     */
    @GetMapping("")
    @ApiOperation(value = "03-获取模板列表")
    public Response<List<CodeEntityClass>> getEntityClassTree(@RequestParam(required = false) String keyword) {
        return Response.ok(codeEntityClassService.getEntityClassTree(keyword));
    }

    @UploadFileCheck(supportedSuffixes = {".xls", ".xlsx", ".csv"})
    @ApiOperation(value = "04-导入")
    @PostMapping("/import/excel")
    public Response<Boolean> importEntityClass(@RequestPart MultipartFile file) {
        return Response.ok(codeEntityClassService.importEntityClass(file));
    }

    @GetMapping("/export/excel")
    @ApiOperation(value = "05-导出")
    public void exportEntityClass() {
        // The handler takes no arguments and returns void, so the whole export output is produced
        // by the service.
        codeEntityClassService.exportEntityClass();
    }

    @PostMapping("/entityClass/save")
    @ApiOperation(value = "06-编辑实体分类代码属性")
    public Response saveEntityClass(@RequestBody EntityClassEditDTO codeEntityClass){
        codeEntityClassService.saveEntityClass(codeEntityClass);
        return Response.ok();
    }
}
