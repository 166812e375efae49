package com.fr.xml.data;

import java.util.List;
import java.util.Map;

/**
 * XML 解析规则: 命名空间前缀和要取出的 XPath
 */
public interface XmlParseInfo {

    /**
     * @return 前缀到命名空间
     */
    Map<String, String> getNamespaces();

    /**
     * @return 字段名到 XPath, 保持顺序
     */
    Map<String, String> getxPathInfos();

    /**
     * @return 按字段顺序的 XPath
     */
    List<String> getxPaths();
}
