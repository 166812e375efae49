/*
 * Keeps six comma-separated keyword lists as one configuration singleton: a black list and a white
 * list each for JDBC URL parameters, SQL keywords and SQL functions.
 * getJDBCForbidAllowKeysProvider picks the pair for an element type. It returns a provider that
 * splits the stored text into trimmed keywords on each call.
 */
package com.fr.data.core.db;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.porvider.ConfigInsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.JDBCBlackWhiteKeysProvider;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.StringUtils;

import java.util.Arrays;

/**
 * 数据连接安全校验的黑白名单配置；每项以逗号分隔
 */
public class JDBCSecurityConfiguration extends DefaultConfiguration implements ConfigInsecurityElementProvider {

    private static volatile JDBCSecurityConfiguration instance;

    /**
     * All six lists start empty, which split turns into empty arrays.
     */
    @Identifier("urlBlackKeywords")
    private Conf<String> urlBlackKeywords = Holders.simple(StringUtils.EMPTY);
    @Identifier("urlWhiteKeywords")
    private Conf<String> urlWhiteKeywords = Holders.simple(StringUtils.EMPTY);
    @Identifier("sqlKeywordBlackKeywords")
    private Conf<String> sqlKeywordBlackKeywords = Holders.simple(StringUtils.EMPTY);
    @Identifier("sqlKeywordWhiteKeywords")
    private Conf<String> sqlKeywordWhiteKeywords = Holders.simple(StringUtils.EMPTY);
    @Identifier("sqlFunctionBlackKeywords")
    private Conf<String> sqlFunctionBlackKeywords = Holders.simple(StringUtils.EMPTY);
    @Identifier("sqlFunctionWhiteKeywords")
    private Conf<String> sqlFunctionWhiteKeywords = Holders.simple(StringUtils.EMPTY);

    /**
     * Created once under the class lock; the volatile field lets other threads see the finished
     * instance.
     */
    public static JDBCSecurityConfiguration getInstance() {
        if (instance == null) {
            synchronized (JDBCSecurityConfiguration.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(JDBCSecurityConfiguration.class);
                }
            }
        }
        return instance;
    }

    public String[] getUrlBlackKeywords() {
        return split(urlBlackKeywords.get());
    }

    public String[] getUrlWhiteKeywords() {
        return split(urlWhiteKeywords.get());
    }

    @Override
    public JDBCBlackWhiteKeysProvider getJDBCForbidAllowKeysProvider(InsecurityElementType type) {
        final Conf<String> black;
        final Conf<String> white;
        // URL parameters and SQL functions have their own pairs, and every other type falls to the
        // SQL keyword pair.
        switch (type) {
            case URL_PARAMETER:
                black = urlBlackKeywords;
                white = urlWhiteKeywords;
                break;
            case SQL_FUNCTION:
                black = sqlFunctionBlackKeywords;
                white = sqlFunctionWhiteKeywords;
                break;
            default:
                black = sqlKeywordBlackKeywords;
                white = sqlKeywordWhiteKeywords;
                break;
        }
        // The provider keeps the Conf holders rather than their text, so a later change to the
        // configuration shows up in the next call.
        return new JDBCBlackWhiteKeysProvider() {
            @Override
            public String[] getBlackKeywords() {
                return split(black.get());
            }

            @Override
            public String[] getWhiteKeyWords() {
                return split(white.get());
            }
        };
    }

    private static String[] split(String value) {
        if (StringUtils.isBlank(value)) {
            return new String[0];
        }
        // For example, " a, ,b " gives ["a", "b"]: parts are trimmed and empty ones dropped.
        return Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }
}
