package com.solberix.spider.connect;

import com.solberix.api.criterion.entity.Entity;

import java.util.function.Predicate;

/**
 * 按照是否满足断言来判断是否对某个实体类负责
 */
public abstract class PredicatedSpiderConnector implements SpiderConnector, Predicate<Entity> {
}
