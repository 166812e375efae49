/*
 * Contract for storing a piece of log content under a uuid key.
 */
package com.fr.dp.log;

/**
 * 数据准备日志缓存接口
 **/
public interface LogCacheStore {
     void cache(String uuid, String content);
}
