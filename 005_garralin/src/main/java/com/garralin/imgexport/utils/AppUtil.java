/*
 * Keeps the Spring ApplicationContext in a static field when the container calls
 * setApplicationContext. This lets static getBean calls look up beans from code that Spring does
 * not create. Both getBean forms need that callback to have run first. registBeanInstanceIntoApp
 * fills a separate static map, which getBean does not read.
 */
package com.garralin.imgexport.utils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AppUtil implements ApplicationContextAware {

    /**
     * Writes lock on the map itself.
     */
    private static Map<String, Object> _singletObjectsInApp = new HashMap<>();

    private static ApplicationContext appContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        appContext = applicationContext;
    }

    /**
     * 获取容器中的bean
     * @param beanId bean名称
     * @return 要获取的bean,如果没有返回null
     */
    public static Object getBean(String beanId) {
        // Checking containsBean makes an unknown id return null instead of letting the context
        // throw.
        if (appContext.containsBean(beanId)){
            Object o = appContext.getBean(beanId);
            return o;
        }else {
            return null;
        }
    }

    /**
     * 注册一个bean实例
     * @param beanId bean名称
     * @param obj 要注册的对象实例
     */
    public static void registBeanInstanceIntoApp(String beanId, Object obj){
        synchronized (_singletObjectsInApp){
            _singletObjectsInApp.put(beanId, obj);
        }
    }

    /**
     * Passes objects as explicit creation arguments; the id is not checked first, so an unknown
     * id's exception propagates.
     */
    public static Object getBean(String beanId, Object[] objects) {
        return appContext.getBean(beanId, objects);
    }
}
