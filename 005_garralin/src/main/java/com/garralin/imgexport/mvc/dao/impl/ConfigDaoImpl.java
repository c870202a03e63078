/*
 * Keeps the export configuration in Redis through StringRedisTemplate. The tile and node url
 * templates and the service, style and MongoDB urls are plain string keys named by RedisTopic,
 * read and written through the private get and set helpers. File name templates share one hash
 * whose fields are each SaveTypeEnum's value. A getter returns null while its key is unset, and
 * clearConfig removes every key listed here in one call.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.dao.IConfigDao;
import com.garralin.imgexport.redis.RedisTopic;
import com.garralin.imgexport.redis.SaveTypeEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/** URL templates and service urls as Redis strings; file name templates in a hash by save type value. */
@Component
public class ConfigDaoImpl implements IConfigDao {
    private static final String FILE = RedisTopic.TEMPLATE_FILE_KEY.toString();

    @Autowired
    private StringRedisTemplate redis;

    /**
     * A GET on an absent key yields null, which the public getters pass on unchanged.
     */
    private String get(RedisTopic key) {
        return redis.opsForValue().get(key.toString());
    }

    private void set(RedisTopic key, String value) {
        redis.opsForValue().set(key.toString(), value);
    }

    /**
     * A plain SET, so creating and updating are the same call and the last write wins.
     */
    @Override
    public void saveOrUpdateTileUrlTemplate(String tileUrlTemplate) throws Exception {
        set(RedisTopic.TEMPLATE_TILE_KEY, tileUrlTemplate);
    }

    @Override
    public String getTileUrlTemplate() throws Exception {
        return get(RedisTopic.TEMPLATE_TILE_KEY);
    }

    @Override
    public void saveOrUpdateNodeUrlTemplate(String nodeUrlTemplate) throws Exception {
        set(RedisTopic.TEMPLATE_NODE_KEY, nodeUrlTemplate);
    }

    @Override
    public String getNodeUrlTemplate() throws Exception {
        return get(RedisTopic.TEMPLATE_NODE_KEY);
    }

    @Override
    public void saveOrUpdateFileNameTemplate(SaveTypeEnum saveType, String fileNameTemplate) throws Exception {
        // The hash field is saveType.getValue(), so save types with the same value share one
        // template, and a put overwrites the old one.
        redis.opsForHash().put(FILE, saveType.getValue(), fileNameTemplate);
    }

    @Override
    public String getFileNameTemplate(SaveTypeEnum saveType) throws Exception {
        // Cast to String because opsForHash works on Object; the result is null when that save
        // type has no template.
        return (String) redis.opsForHash().get(FILE, saveType.getValue());
    }

    @Override
    public void clearConfig() throws Exception {
        // Removes the six keys in one DEL, and keys that do not exist are ignored.
        redis.delete(List.of(RedisTopic.TEMPLATE_TILE_KEY.toString(), RedisTopic.TEMPLATE_NODE_KEY.toString(), FILE,
                RedisTopic.URL_SERVICE_KEY.toString(), RedisTopic.URL_STYLE_KEY.toString(), RedisTopic.URL_MONGODB_KEY.toString()));
    }

    @Override
    public String getServiceUrl() throws Exception {
        return get(RedisTopic.URL_SERVICE_KEY);
    }

    @Override
    public String getStyleUrl() throws Exception {
        return get(RedisTopic.URL_STYLE_KEY);
    }

    @Override
    public String getMongoUrl() throws Exception {
        return get(RedisTopic.URL_MONGODB_KEY);
    }

    /**
     * Overwrites any earlier value under the same key that getServiceUrl reads and clearConfig
     * deletes.
     */
    @Override
    public void setServiceUrl(String serviceUrl) throws Exception {
        set(RedisTopic.URL_SERVICE_KEY, serviceUrl);
    }

    @Override
    public void setStyleUrl(String styleURL) throws Exception {
        set(RedisTopic.URL_STYLE_KEY, styleURL);
    }

    @Override
    public void setMongoUrl(String mongoURL) throws Exception {
        set(RedisTopic.URL_MONGODB_KEY, mongoURL);
    }
}
