/*
 * Applies versioned SQL migrations to a business database at startup, before the application goes
 * on running. Spring calls migrate once while it sets up this bean and passes in the
 * ApplicationContext, which is used only to look up the target DataSource. When enabled, the
 * method builds a Flyway instance over the scripts under dgt/db/sql and runs it. Any exception is
 * turned into an IllegalStateException.
 */
package com.garralin.dgt.api.config;

import com.garralin.adf.dms.common.util.StringUtil;

import javax.sql.DataSource;

import org.flywaydb.core.Flyway;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class DgtFlywayConfig {
    private final static Logger log = LoggerFactory.getLogger(DgtFlywayConfig.class);

    private final String BASE_SQL_LOCATION = "dgt/db/sql";
    private final String ENCODING = "UTF-8";

    /**
     * Because baselineOnMigrate is set, a non-empty schema with no history table yet is marked as
     * already at this version, and scripts at or below it are skipped there.
     */
    private final String baselineVersion = "20251212";

    /**
     * 是否开启FlyWay相关配置 (开启后应用将根据指定的sql目录进行数据库对应的DDL和DML操作，默认应为true)
     */
    @Value("${flyway.dgt.enabled:true}")
    private Boolean enabled;

    /**
     * 数据库schema
     */
    @Value("${flyway.dgt.defaultSchema:public}")
    private String defaultSchema;

    /** 指定使用的数据源 */
    @Value("${flyway.dgt.datasource:#{null}}")
    private String datasourceName;

    @Autowired
    public void migrate(ApplicationContext applicationContext) {
        try{
            if (enabled) {
                DataSource dataSource;
                // With no name configured, getBean(DataSource.class) needs one unambiguous
                // DataSource bean, otherwise it throws and startup fails.
                if(StringUtil.isEmptyOrWhiteSpace(datasourceName)){
                    dataSource = applicationContext.getBean(DataSource.class);
                }else{
                    dataSource = applicationContext.getBean(datasourceName,DataSource.class);
                }
                // outOfOrder lets a lower-versioned script run after higher ones were applied, and
                // ignoreMissingMigrations tolerates history rows whose script files are gone. The
                // t_dgt_history table keeps this module's record apart from any other Flyway
                // history in the same schema.
                Flyway flyway = Flyway.configure()
                        .dataSource(dataSource).locations(BASE_SQL_LOCATION).encoding(ENCODING)
                        .cleanDisabled(true).validateOnMigrate(true).baselineOnMigrate(true).outOfOrder(true)
                        .ignoreMissingMigrations(true).baselineVersion(baselineVersion)
                        .defaultSchema(defaultSchema)
                        .table("t_dgt_history")
                        .load();
            // Any failure below is logged and rethrown, so startup stops instead of running on a possibly stale schema.
            flyway.migrate();
            }
        }catch (Exception e){
            log.error("业务库更新失败",e);
            throw new IllegalStateException("业务库更新失败", e);
        }
    }
}
