/*
 * Hands twelve DAO-to-table pairs to the shared MyBatis interceptor configuration once, while this
 * component is being set up. Each pair joins a DAO interface's fully qualified class name to a
 * table name. The DAOs come from three groups: task and tool framework, coding, and checking.
 * Spring invokes register during injection because of its @Autowired mark, and it uses
 * mybatisInterceptorConfig, so that field must already be injected when it runs.
 */
package com.garralin.dgt.api.config;

import com.garralin.adf.dms.config.component.MybatisInterceptorConfig;
import com.garralin.dgt.check.dao.DgtCheckResultDao;
import com.garralin.dgt.check.dao.DgtCheckSchemeDao;
import com.garralin.dgt.check.dao.DgtCheckToolDao;
import com.garralin.dgt.frame.dao.DgtExtractSchemeDao;
import com.garralin.dgt.frame.dao.DgtTaskDao;
import com.garralin.dgt.frame.dao.DgtTaskItemDao;
import com.garralin.dgt.frame.dao.DgtTaskLogDao;
import com.garralin.dgt.frame.dao.DgtTaskSubItemDao;
import com.garralin.dgt.frame.dao.DgtToolDao;
import com.garralin.dgt.frame.dao.DgtToolFlowDao;
import com.garralin.dgt.onecode.dao.CodeEntityClassDao;
import com.garralin.dgt.onecode.dao.CodeRecordDao;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DgtMapperTableRegister {

    @Resource
    private MybatisInterceptorConfig mybatisInterceptorConfig;

    @Autowired
    public void register(){
        // Keys come from getName(), so renaming or moving a DAO class changes the key passed here,
        // while the table string stays as written.
        mybatisInterceptorConfig.addMapper(DgtToolDao.class.getName(), "tbdgt_tool");
        mybatisInterceptorConfig.addMapper(DgtToolFlowDao.class.getName(), "tbdgt_toolflow");
        mybatisInterceptorConfig.addMapper(DgtTaskDao.class.getName(), "tbdgt_task");
        mybatisInterceptorConfig.addMapper(DgtTaskItemDao.class.getName(), "tbdgt_taskitem");
        mybatisInterceptorConfig.addMapper(DgtTaskLogDao.class.getName(), "tbdgt_tasklog");
        mybatisInterceptorConfig.addMapper(DgtTaskSubItemDao.class.getName(), "tbdgt_tasksubitem");
        mybatisInterceptorConfig.addMapper(DgtExtractSchemeDao.class.getName(), "tbdgt_extractscheme");

        // Coding entity-class and code-record DAOs use the tbcode_ prefix instead of tbdgt_.
        mybatisInterceptorConfig.addMapper(CodeEntityClassDao.class.getName(), "tbcode_entityclass");
        mybatisInterceptorConfig.addMapper(CodeRecordDao.class.getName(), "tbcode_coderecord");

        // Checking DAOs for tools, schemes and results, still under the tbdgt_ prefix.
        mybatisInterceptorConfig.addMapper(DgtCheckToolDao.class.getName(),"tbdgt_checktool");
        mybatisInterceptorConfig.addMapper(DgtCheckSchemeDao.class.getName(),"tbdgt_checkscheme");
        mybatisInterceptorConfig.addMapper(DgtCheckResultDao.class.getName(),"tbdgt_checkresult");

    }
}
