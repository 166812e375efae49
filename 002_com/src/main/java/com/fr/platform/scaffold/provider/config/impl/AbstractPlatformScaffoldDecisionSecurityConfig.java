/*
 * Returns the forbidden-word lists for user names and for file paths exactly as the
 * DecisionSecurityConfig singleton hands them out. This class does not copy or filter the lists.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.DecisionSecurityConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldDecisionSecurityConfigProvider;

import java.util.List;

/**
 * 平台安全的禁用关键字, 读取平台配置
 */
public class AbstractPlatformScaffoldDecisionSecurityConfig implements PlatformScaffoldDecisionSecurityConfigProvider {

    @Override
    public List<String> getUserNameForbidWord() {
        return DecisionSecurityConfig.getInstance().getUserNameForbidWords();
    }

    @Override
    public List<String> getFilePathForbidKeyword() {
        return DecisionSecurityConfig.getInstance().getFilePathForbidKeywords();
    }
}
