package com.fr.config;

/**
 * 一般配置的基类
 */
public abstract class DefaultConfiguration extends Configuration {
}
