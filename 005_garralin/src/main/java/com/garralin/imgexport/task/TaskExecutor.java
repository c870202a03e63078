/*
 * After Spring Boot finishes starting up, it calls run, which reads the mode property and starts
 * the main worker, the clip worker, or both.
 */
package com.garralin.imgexport.task;

import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.task.worker.ClipWorker;
import com.garralin.imgexport.task.worker.MainWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 *  Comments: 任务执行器 ,项目启动后按运行模式启动工作线程
 */
@Component("TaskExecutor")
public class TaskExecutor implements ApplicationRunner {
    private Logger log = LoggerFactory.getLogger(TaskExecutor.class);

    public TaskBean taskBean;

    @Autowired
    private MainWorker mainWorker;
    @Autowired
    private ClipWorker clipWorker;

    /**
     * Startup fails if the mode property is missing, because the placeholder has no default value.
     */
    @Value("${mode}")
    private String mode;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        log.info("运行模式：{}",mode);

        // Matching is exact and case-sensitive: "develop" starts the main worker and then the clip
        // worker, and any value not listed starts no workers.
        if(mode.equals("main")){
            mainWorker.start();
        }else if(mode.equals("clip")){
            clipWorker.start();
        }else if(mode.equals("develop")){
            mainWorker.start();
            clipWorker.start();
        }
    }
}
