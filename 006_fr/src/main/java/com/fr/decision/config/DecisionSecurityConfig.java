/*
 * Singleton security settings: forbidden user names and forbidden file path keywords, each kept as
 * a collection holder. getInstance fetches the instance from ConfigContext on first use and caches
 * it. Both getters return new lists built by copy.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 平台安全: 用户名和文件路径中禁止出现的关键字
 */
public class DecisionSecurityConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile DecisionSecurityConfig instance;

    /**
     * 不允许作为用户名的词
     */
    private ColConf<Collection<String>> userNameForbidWords =
            Holders.collection(new ArrayList<String>(), String.class);

    /**
     * 文件路径中不允许出现的关键字, 默认禁止跳到上级目录
     */
    private ColConf<Collection<String>> filePathForbidKeywords =
            Holders.collection(new ArrayList<String>(Arrays.asList("..")), String.class);

    public static DecisionSecurityConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(DecisionSecurityConfig.class);
        }
        return instance;
    }

    private DecisionSecurityConfig() {
    }

    /**
     * Callers get a copy, so changing the returned list does not change the stored collection.
     */
    public List<String> getUserNameForbidWords() {
        return copy(userNameForbidWords.get());
    }

    public List<String> getFilePathForbidKeywords() {
        return copy(filePathForbidKeywords.get());
    }

    /**
     * Turns a null collection into an empty list, so neither getter returns null.
     */
    private static List<String> copy(Collection<String> values) {
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }
}
