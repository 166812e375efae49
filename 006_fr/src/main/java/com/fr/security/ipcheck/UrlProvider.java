/*
 * Supplies URLs, such as data connection addresses, for address checking.
 */
package com.fr.security.ipcheck;

import java.util.List;

/**
 * 提供要做地址检查的URL，如数据连接的连接地址
 */
public interface UrlProvider {

    List<String> getUrls();
}
