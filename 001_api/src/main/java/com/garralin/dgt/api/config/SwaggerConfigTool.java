/*
 * Defines one springfox Docket bean that describes this service's REST endpoints, with a title,
 * version, group name and description taken from constants. The imported bean-validator plugin
 * adds bean-validation constraint annotations to the generated model schemas. Whether the docs are
 * served depends on the swagger.enabled property.
 */
package com.garralin.dgt.api.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import springfox.bean.validators.configuration.BeanValidatorPluginsConfiguration;
import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * Publishes an OpenAPI 3 group limited to controllers under com.garralin.dgt.api.
 */
@Configuration
@Import(BeanValidatorPluginsConfiguration.class)
public class SwaggerConfigTool {
    //标题
    private static final String title = "data-governance-tools接口文档";
    //版本
    private static final String version = "1.0";
    //分组名
    private static final String groupName = "data-governance-tools";
    //controller包路径
    private static final String  basePackage = "com.garralin.dgt.api";
    //项目相关信息
    private static final String webSite = "http://www.vendor.example/";
    //项目描述
    private static final String description = "服务接口说明和在线测试";

    /**
     * Defaults to false, so the documentation stays off unless swagger.enabled=true is set, though
     * the Docket bean is still created.
     */
    @Value("${swagger.enabled:false}")
    private Boolean enabled;

    /**
     * 使用通配符的方式,自动生成api文档
     */
    @Bean
    public Docket createDgtRestApi() {
        // With enable(false), springfox leaves this group undocumented, while the selector
        // settings below stay in place.
        Docket docket = new Docket(DocumentationType.OAS_30)
                // 是否启用Swagger
                .enable(enabled)
                .apiInfo(apiInfo())
                .groupName(groupName)
                .select()
                // 导出指定包中的API
                .apis(RequestHandlerSelectors.basePackage(basePackage))
                .paths(PathSelectors.any())
                .build();
        return docket;
    }

    /**
     * Builds the header metadata shown on the docs page, and passes the webSite constant as the
     * terms-of-service URL.
     */
    private ApiInfo apiInfo() {

        return new ApiInfoBuilder()
                .title(title)
                .description(description)
                .termsOfServiceUrl(webSite)
                .version(version)
                .build();
    }
}
