/*
 * Exposes a GET endpoint that describes a tab-separated text file in the upload directory as a
 * point vector layer. The first line's tab-separated headers become fields of unknown type, and
 * the file's base name becomes the layer name and alias. Checks run in order before the file is
 * read, and each failed Assert.state throws IllegalStateException.
 */
package com.garralin.dgt.api.action;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.file.FileReader;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.common.web.Response;
import com.garralin.adf.dms.datasource.dto.file.VectorLayerDTO;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.field.FieldType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dgt/ext")
@Api(tags = "03-扩展接口")
public class ExtController {

	@ApiOperation("获取点数据txt文件信息")
	@GetMapping("/coorTxtLayerInfo")
	@ApiImplicitParam(name = "path",value="txt文件路径")
	public Response<VectorLayerDTO> getCoordTxtLayerInfo(@RequestParam String path) {
		// The suffix match ignores case, so "a.TXT" passes.
		Assert.state(StrUtil.endWithAnyIgnoreCase(path,"txt"),"仅支持txt文件");
		// Normalizing resolves ".." segments before the directory check, so "upload/../x.txt" ends
		// up outside the upload path and is rejected.
		Path filePath=Paths.get(path).toAbsolutePath().normalize();
		Assert.state(filePath.startsWith(UploadPathConfig.getUploadPath()),"仅支持上传目录内的文件");
		File file=filePath.toFile();
		Assert.state(FileUtil.exist(file),"文件不存在 : "+file.getAbsolutePath());
		FileReader fileReader=new FileReader(file);
		// All lines are read, but only the header line is used below.
		List<String> data = fileReader.readLines();
		List<FieldDTO> fieldDTOS=new ArrayList<>();
		// An empty file makes get(0) throw IndexOutOfBoundsException; a header "id\tx\ty" yields
		// three fields and passes the check.
		String[] fieldArr = data.get(0).split("\t");
		Assert.state(fieldArr.length>=3,"txt格式不正确");
		for (String field : fieldArr) {
			FieldDTO fieldDTO=new FieldDTO();
			fieldDTO.setName(field);
			fieldDTO.setAliasName(field);
			fieldDTO.setFieldType(FieldType.Unknown.getValue());
			fieldDTOS.add(fieldDTO);
		}
		VectorLayerDTO vectorLayerDTO=new VectorLayerDTO();
		String mainName = FileUtil.mainName(file);
		vectorLayerDTO.setName(mainName);
		vectorLayerDTO.setAliasName(mainName);
		vectorLayerDTO.setFields(fieldDTOS);
		vectorLayerDTO.setFeatureType(FeatureType.Point.getValue());
		return Response.ok(vectorLayerDTO);
	}

}
