/*
 * Spring service that implements the configuration contract by forwarding each call unchanged to
 * the injected IConfigDao. It adds no validation, defaults or caching. Null or empty arguments
 * reach the DAO as they are, and any exception the DAO throws goes straight back to the caller.
 * The DAO therefore decides how values are stored, whether a second save replaces the first, and
 * what a getter returns when nothing was saved.
 */
package com.garralin.imgexport.mvc.service.impl;

import com.garralin.imgexport.mvc.dao.IConfigDao;
import com.garralin.imgexport.mvc.service.IConfigService;
import com.garralin.imgexport.redis.SaveTypeEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigServiceImpl implements IConfigService {

    /**
     * This is the only collaborator, and each method below is a single call into it.
     */
    @Autowired
    private IConfigDao configDao;


    @Override
    public void saveTileUrlTemplate(String template) throws Exception {
        configDao.saveOrUpdateTileUrlTemplate(template);
    }

    @Override
    public void saveNodeUrlTemplate(String url) throws Exception {
        configDao.saveOrUpdateNodeUrlTemplate(url);
    }

    @Override
    public void saveFileNameUrlTemplate(SaveTypeEnum type, String filename) throws Exception {
        configDao.saveOrUpdateFileNameTemplate(type, filename);
    }

    @Override
    public String getServiceUrl() throws Exception {
        return configDao.getServiceUrl();
    }

    @Override
    public String getStyleUrl() throws Exception {
        return configDao.getStyleUrl();
    }

    @Override
    public String getMongoUrl() throws Exception {
        return configDao.getMongoUrl();
    }

    @Override
    public void setServiceUrl(String url) throws Exception {
        configDao.setServiceUrl(url);
    }

    @Override
    public void setStyleUrl(String url) throws Exception {
        configDao.setStyleUrl(url);
    }

    @Override
    public void setMongoUrl(String url) throws Exception {
        configDao.setMongoUrl(url);
    }
}
