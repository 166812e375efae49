/*
 * Declares two read-only lists of forbidden keywords, one for user names and one for file paths.
 */
package com.fr.platform.scaffold.provider.config;

import com.fr.platform.scaffold.provider.temp.Temp;

import java.util.List;

@Temp(reason = "new config framework")
public interface PlatformScaffoldDecisionSecurityConfigProvider {

    /**
     * 获取用户名的禁止关键字列表
     */
    List<String> getUserNameForbidWord();


    List<String> getFilePathForbidKeyword();
}
