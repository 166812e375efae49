/*
 * Entry point of the standalone Spring Boot web server. It starts the application with DataSource
 * and MongoDB auto-configuration turned off and uses DPApplicationContext as the context class.
 */
package com.fr.dp.start;

import com.fr.dp.start.config.DPApplicationContext;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;

/**
 * @Description: webServer启动类
 */
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class, MongoAutoConfiguration.class})
public class DPApplication {
    public static void main(String[] args) {
        SpringApplication springApplication = new org.springframework.boot.SpringApplication(DPApplication.class);
        // This must be set before run, because run builds the context from this class.
        springApplication.setApplicationContextClass(DPApplicationContext.class);
        springApplication.run(args);
    }
}
