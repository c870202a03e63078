/*
 * Defines the bean named redisTemplate. Keys and hash keys are written as UTF-8 strings, and
 * values and hash values as JSON through fastjson's generic serializer.
 */
package com.garralin.imgexport.redis;

import com.alibaba.fastjson.support.spring.GenericFastJsonRedisSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/** One raw RedisTemplate (String keys, fastjson values) for the typed injection points of the DAOs. */
@Configuration
public class RedisConfig {
    @Bean
    @SuppressWarnings({"rawtypes", "unchecked"})
    public RedisTemplate redisTemplate(RedisConnectionFactory factory) {
        // Because this bean is named redisTemplate, it takes the place of the template Spring Boot
        // would otherwise create under that name. StringRedisTemplate users are not affected.
        RedisTemplate t = new RedisTemplate();
        t.setConnectionFactory(factory);
        t.setKeySerializer(StringRedisSerializer.UTF_8);
        t.setHashKeySerializer(StringRedisSerializer.UTF_8);
        GenericFastJsonRedisSerializer json = new GenericFastJsonRedisSerializer();
        t.setValueSerializer(json);
        t.setHashValueSerializer(json);
        return t;
    }
}
