// Stand-in for the vendor framework's MybatisInterceptorConfig (the real one cannot be had): only keeps the DAO -> table map.
package com.garralin.adf.dms.config.component;

import org.springframework.stereotype.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class MybatisInterceptorConfig {
    private final Map<String, String> mappers = new ConcurrentHashMap<>();

    public void addMapper(String daoClassName, String tableName) {
        mappers.put(daoClassName, tableName);
    }

    public String getTableName(String daoClassName) {
        return mappers.get(daoClassName);
    }
}
