/*
 * Configuration endpoints under /dgt/config/extract/scheme list, read, add, edit and delete data
 * distribution templates. Each one delegates to ExtractSchemeService and wraps the result in a
 * Response. Editing is split in two: /edit takes the simple DTO for the template's own fields,
 * while /edit/layers takes the full DTO to change its data content.
 */
package com.garralin.dgt.api.action;

import com.garralin.adf.dms.common.web.Response;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeDTO;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeSimpleDTO;
import com.garralin.dgt.frame.service.ExtractSchemeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dgt/config/extract/scheme")
@Api(tags = "05-数据分发模板配置")
public class ExtractSchemeController {

	@Resource
	private ExtractSchemeService extractSchemeService;

	@GetMapping("/list")
	@ApiOperation("01-获取模板列表")
	public Response<List<ExtractSchemeSimpleDTO>> list(@RequestParam(required = false) String keyword,
													   @RequestParam(required = false) String type) {
		// keyword and type are both optional and reach the service as null when absent.
		return Response.ok(extractSchemeService.list(keyword, type));
	}

	@ApiOperation("02-获取模板详情")
	@GetMapping("/detail")
	public Response<ExtractSchemeDTO> getDetail(@RequestParam String id) {
		return Response.ok(extractSchemeService.getDetail(id));
	}

	@ApiOperation("03-新增模板")
	@PostMapping("/add")
	public Response<String> create(@RequestBody ExtractSchemeSimpleDTO createDTO) {
		// Creating a template takes only the simple DTO, and the String that add returns goes back
		// to the caller unchanged.
		return Response.ok(extractSchemeService.add(createDTO));
	}

	@ApiOperation("04-修改模板")
	@PostMapping("/edit")
	public Response update(@RequestBody ExtractSchemeSimpleDTO editDTO) {
		extractSchemeService.update(editDTO);
		return Response.ok();
	}

	@ApiOperation("05-修改模板的数据内容")
	@PostMapping("/edit/layers")
	public Response updateLayers(@RequestBody ExtractSchemeDTO editDTO) {
		extractSchemeService.updateLayers(editDTO);
		return Response.ok();
	}

	@ApiOperation("06-删除模板")
	@PostMapping("/delete")
	public Response delete(String id) {
		extractSchemeService.delete(id);
		return Response.ok();
	}
}
