/*
 * Checks the namespace prefixes of a parse configuration against the XML NCName pattern.
 */
package com.fr.xml.utils;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * XML 解析配置的校验
 */
public class XmlParseUtil {

    /**
     * XML 名字中不含冒号的部分(NCName)
     */
    private static final Pattern NC_NAME = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_.\\-\\u00B7\\u0300-\\u036F\\u203F-\\u2040]*");

    private XmlParseUtil() {
    }

    /**
     * @param namespaces 前缀到命名空间
     * @return 是否有前缀不是合法的 XML 名字(为空, 含冒号或以 xml 开头)
     */
    public static boolean isNamespacePrefixFormatError(Map<String, String> namespaces) {
        // A missing map counts as no error.
        if (namespaces == null) {
            return false;
        }
        for (String prefix : namespaces.keySet()) {
            // Reports a null key, a name that fails the pattern, or a name that starts with xml in
            // any letter case, such as XMLns. The first bad prefix ends the loop.
            if (prefix == null || !NC_NAME.matcher(prefix).matches() || prefix.toLowerCase().startsWith("xml")) {
                return true;
            }
        }
        return false;
    }
}
