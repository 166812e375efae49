package com.fr.locale;

import java.util.Locale;
import java.util.Map;

/**
 * 国际化文本
 */
public interface InterProvider {

    /**
     * 当前语言下键对应的文本，找不到时为键本身
     */
    String getLocText(String key);

    /**
     * 当前语言下键对应的文本，{} 依次替换为参数
     */
    String getLocText(String key, String... params);

    /**
     * 指定语言下的全部键值
     */
    Map<String, String> getEntireKV(Locale locale);

    /**
     * 添加国际化文件
     */
    void addResource(String path);

    /**
     * 移除国际化文件
     */
    void removeResource(String path);
}
