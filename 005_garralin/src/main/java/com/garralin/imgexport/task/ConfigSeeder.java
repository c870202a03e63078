/*
 * At application start, copies export settings from the Spring environment into Redis through the
 * config and node services. These are two URL templates, one file name template per SaveTypeEnum
 * constant, and the list of render nodes. All writes sit in one try block, so the first failing
 * write stops the remaining ones. That failure is only logged, and start-up goes on.
 */
package com.garralin.imgexport.task;

import com.garralin.imgexport.mvc.service.IConfigService;
import com.garralin.imgexport.mvc.service.INodeService;
import com.garralin.imgexport.redis.SaveTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Writes the render-node settings (imgexport.*) into Redis at start-up: tile and node URL templates,
 * a file name template per save type (imgexport.file-name-template.NAME, else .default), the render nodes.
 */
@Component
public class ConfigSeeder implements ApplicationRunner {
    private Logger log = LoggerFactory.getLogger(ConfigSeeder.class);

    @Autowired
    private IConfigService configService;
    @Autowired
    private INodeService nodeService;
    @Autowired
    private Environment env;
    @Value("${imgexport.tile-url-template}")
    private String tileUrlTemplate;
    @Value("${imgexport.node-url-template}")
    private String nodeUrlTemplate;
    /**
     * Spring splits a comma-separated property value into this array.
     */
    @Value("${imgexport.tile-nodes}")
    private String[] tileNodes;

    @Override
    public void run(ApplicationArguments args) {
        try {
            configService.saveTileUrlTemplate(tileUrlTemplate);
            configService.saveNodeUrlTemplate(nodeUrlTemplate);
            String name = "imgexport.file-name-template.";
            for (SaveTypeEnum t : SaveTypeEnum.values()) {
                // For a constant X, the key imgexport.file-name-template.X is read, falling back
                // to the .default key. If neither is set, null is passed on.
                configService.saveFileNameUrlTemplate(t, env.getProperty(name + t.name(), env.getProperty(name + "default")));
            }
            for (String node : tileNodes) {
                // Each configured node is removed and then added again on every start.
                nodeService.removeTileNode(node);
                nodeService.addTileNode(node);
            }
        } catch (Exception e) {
            log.error("【栅格瓦片导出】Redis配置写入失败", e);
        }
    }
}
