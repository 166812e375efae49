package com.solberix.api.criterion.entity;

/**
 * 代理表
 */

public interface CacheEntity extends Entity {
}
