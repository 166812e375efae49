/*
 * Describes the per-session state that request handling works against. This covers identity and
 * timing (ID, start and last access time, timeout), the web and print contexts, parameter and
 * attribute maps, attachment IDs, source and referrer, and release of all data. It is Serializable
 * and Measurable. KEY is a CalculatorKey built from this interface's fully qualified name. Several
 * members have defaults that return empty maps, null or a fresh object, so implementations
 * override only what they support.
 */
package com.fr.stable.web;

import com.fr.base.param.ParameterSourceCollector;
import com.fr.general.log.TimeLogger;
import com.fr.intelli.record.Measurable;
import com.fr.json.JSONObject;
import com.fr.stable.print.PrintContextProvider;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.referrer.SessionReferrer;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * 每一个HttpSession都会创建一个SessionProvider，对应到HttpSession会话的对象
 *
 */
public interface SessionProvider extends Measurable, Serializable {
    CalculatorKey KEY = CalculatorKey.createKey(SessionProvider.class.getName());

    /**
     * 获取会话ID号
     *
     * @return
     */
    String getSessionID();

    /**
     * 设置会话ID号
     *
     * @param sessionID
     */
    void setSessionID(String sessionID);

    /**
     * 获取会话开始时间
     *
     * @return
     */
    long getStartTime();

    /**
     * 更新会话访问时间
     */
    void updateTime();


    /**
     * 获取后台最近访问时间
     *
     * @return
     */
    long getLastAccessTime();

    /**
     * 判断会话是否超时
     *
     */
    boolean isTimeout();

    /**
     * web 取的是模板名称
     * App 取的是应用名称
     * @return
     */
    String getWebTitle();

    /**
     * 会话数据相对路径
     */
    String getRelativePath();

    /**
     * 获取会话参数的WebContext对象
     *
     * @return
     */
    WebContextProvider getWebContext();

    PrintContextProvider getPrintContext();

    void setPrintContext(PrintContextProvider printContext);

    /**
     * 解析变量值，返回变量值的具体字符
     */
    Object resolveVariable(Object obj, CalculatorProvider cp);

    /**
     * 获取会话对象数据,key是变量的名称
     *
     * @return
     */
    Object getParameterValue(String key);

    Map<String, Object> getParameterMap();


    Map<String, Object> getOriginalParameterMap();


    /**
     * The default ignores isAppend and returns an immutable empty map; adding to it throws
     * UnsupportedOperationException.
     */
    default Map<String, Object> getParameterMapFromTpl(boolean isAppend) {
        return Collections.emptyMap();
    }


    Object getAttribute(String key);

    void setAttribute(String key, Object obj);

    /**
     * 注册附件ID
     *
     * @param key 附件ID
     */
    void registerAttachmentID(String key);

    /**
     * 会话结束，释放所有数据。
     */
    void release();

    /**
     *  设置会话来源
     * @param sessionSource 会话来源
     */
    void setSource(SessionSource sessionSource);


    SessionSource getSource();

     /**
      * 设置ref请求的父请求
      * @param referrer
      */
    void setReferrer(SessionReferrer referrer);


    SessionReferrer getReferrer();

    <T> T getOriginalObject();

    <T> T getResultObject();

	/**
	 * The default returns null, so callers must cope with a session that has no lock.
	 */
	default SessionLock getSessionLock() {
		return null;
	}
    default ParameterSourceCollector getCollector() {
        // The default builds a new collector on every call, and setCollector discards its
        // argument, so collector state only persists if both are overridden.
        return ParameterSourceCollector.create();
    }
    default void setCollector(ParameterSourceCollector collector) {

    }

    /**
     * The default returns null rather than an empty JSON object.
     */
    default JSONObject toJson() {
        return null;
    }

    default TimeLogger getLoggerProperty(String key) {
        return null;
    }

    /**
     * The default discards the value, so getLoggerProperty keeps returning null unless both
     * methods are overridden.
     */
    default void putLoggerProperty(String key, TimeLogger value) {

    }


}
