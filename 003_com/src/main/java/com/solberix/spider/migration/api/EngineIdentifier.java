package com.solberix.spider.migration.api;

/**
 * 用于区分不同Engine的标识。
 */
public interface EngineIdentifier {

}
