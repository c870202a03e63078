/*
 * Declares read and write access to configuration strings: the tile and node URL templates, a file
 * name template for each save type, and the service, style and Mongo URLs.
 */
package com.garralin.imgexport.mvc.dao;

import com.garralin.imgexport.redis.SaveTypeEnum;

/**
 * @Description:配置管理
 */
public interface IConfigDao {

  void saveOrUpdateTileUrlTemplate(String tileUrlTemplate) throws Exception;
  String getTileUrlTemplate() throws Exception;
  
  void saveOrUpdateNodeUrlTemplate(String nodeUrlTemplate) throws Exception;
  String getNodeUrlTemplate() throws Exception;
  
  /**
   * The file name template is keyed by SaveTypeEnum, so each save type keeps its own template.
   */
  void saveOrUpdateFileNameTemplate(SaveTypeEnum saveType, String fileNameTemplate) throws Exception;
  String getFileNameTemplate(SaveTypeEnum saveType) throws Exception;
  
  void clearConfig() throws Exception;

  /**
   * These three URL settings use get and set methods, while the templates above use saveOrUpdate.
   */
  String getServiceUrl()throws Exception;

  String getStyleUrl()throws Exception;

  String getMongoUrl()throws Exception;

  void setServiceUrl(String serviceUrl)throws Exception;

  void setStyleUrl(String styleURL)throws Exception;

  void setMongoUrl(String mongoURL)throws Exception;
}
