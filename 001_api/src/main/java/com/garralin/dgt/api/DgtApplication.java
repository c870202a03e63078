package com.garralin.dgt.api;

import com.garralin.adf.gis.basic.gdalFunc;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@SpringBootApplication(scanBasePackages = "com.garralin")
@MapperScan({"com.garralin.dgt.frame.dao", "com.garralin.dgt.onecode.dao"})
public class DgtApplication {

    public static void main(String[] args) {
        gdalFunc.isAvailable();
        SpringApplication.run(DgtApplication.class, args);
    }

    /** Task schedulers: one thread is held per running task. */
    @Bean
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        return executor("dgt-task-", 5, 10, 100);
    }

    /** Item workers; the managers retry when the bounded queue is full. */
    @Bean
    public ThreadPoolTaskExecutor threadPoolTaskExecutorData() {
        int cpus = Runtime.getRuntime().availableProcessors();
        return executor("dgt-data-", cpus, cpus, 10);
    }

    private static ThreadPoolTaskExecutor executor(String prefix, int core, int max, int queue) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setThreadNamePrefix(prefix);
        executor.setCorePoolSize(core);
        executor.setMaxPoolSize(max);
        executor.setQueueCapacity(queue);
        return executor;
    }
}
