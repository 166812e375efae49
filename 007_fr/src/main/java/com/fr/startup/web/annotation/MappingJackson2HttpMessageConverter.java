/*
 * Extends Spring's Jackson converter with a mapper whose deserialisation ignores JSON properties
 * that the target class lacks, instead of throwing.
 */
package com.fr.startup.web.annotation;

import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

/**
 * 控制器 JSON 读写: 请求中多出的属性被忽略
 */
public class MappingJackson2HttpMessageConverter extends com.fr.third.springframework.http.converter.json.MappingJackson2HttpMessageConverter {

    public MappingJackson2HttpMessageConverter() {
        super(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
    }
}
