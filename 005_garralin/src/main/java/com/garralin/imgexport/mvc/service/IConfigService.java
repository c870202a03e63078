/*
 * Contract for reading and storing the exporter's shared settings: the tile, node and
 * per-save-type file name URL templates, plus three further URL settings with a getter and setter
 * each. Every method declares a checked Exception, so callers must handle or rethrow it.
 */
package com.garralin.imgexport.mvc.service;

import com.garralin.imgexport.redis.SaveTypeEnum;

public interface IConfigService {
    
    public void saveTileUrlTemplate(String template) throws Exception;

    public void saveNodeUrlTemplate(String url) throws Exception;

    public void saveFileNameUrlTemplate(SaveTypeEnum type,String filename) throws Exception;

    public String getServiceUrl() throws Exception;

    public String getStyleUrl() throws Exception;

    public String getMongoUrl() throws Exception;;

    public void setServiceUrl(String url) throws Exception;

    public void setStyleUrl(String url) throws Exception;

    public void setMongoUrl(String url) throws Exception;
}
