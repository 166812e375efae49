/*
 * Builds the lists of forbidden elements that JDBCSecurityChecker tests connection URLs,
 * validation queries and SQL against. Each call uses a new InsecurityElementCombiner. It first
 * adds a fixed built-in array, then elements from the per-database provider looked up in
 * PROVIDERS, then black keywords from the current config provider. It ends with exclude, passing
 * the config provider's white keywords. PROVIDERS and the config provider are static shared state,
 * and both register methods change them for all later calls.
 */
package com.fr.cbb.dialect.security;

import com.fr.cbb.dialect.security.element.InsecurityElement;
import com.fr.cbb.dialect.security.element.InsecuritySQLKeyword;
import com.fr.cbb.dialect.security.element.InsecurityURLParameter;
import com.fr.cbb.dialect.security.element.InsecurityURLResource;
import com.fr.cbb.dialect.security.element.porvider.ConfigInsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.JDBCBlackWhiteKeysProvider;
import com.fr.cbb.dialect.security.element.porvider.impl.H2InsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.impl.HSQLInsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.impl.MySQLInsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.impl.SQLServerInsecurityElementProvider;
import com.fr.cbb.dialect.security.element.porvider.impl.SQLiteInsecurityElementProvider;

import java.util.HashMap;
import java.util.Map;

public class InsecurityElementFactory {
    /**
     * Keyed by each provider's acceptDbType(). It is declared before the static block so that it
     * already exists when that block fills it.
     */
    private static final Map<String, DbInsecurityElementProvider> PROVIDERS = new HashMap<String, DbInsecurityElementProvider>();
    /**
     * Read on every get call rather than cached, so a provider set later affects every list built
     * afterwards.
     */
    private static ConfigInsecurityElementProvider configInsecurityElementProvider = new DefaultConfigInsecurityElementProvider();
    private static final InsecurityElement[] FORBIDDEN_ELEMENTS_OF_URL;
    private static final InsecurityElement[] FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY;

    static {
        // Registers the five built-in providers under their own db type keys.
        PROVIDERS.put(H2InsecurityElementProvider.INSTANCE.acceptDbType(), H2InsecurityElementProvider.INSTANCE);
        PROVIDERS.put(HSQLInsecurityElementProvider.INSTANCE.acceptDbType(), HSQLInsecurityElementProvider.INSTANCE);
        PROVIDERS.put(MySQLInsecurityElementProvider.INSTANCE.acceptDbType(), MySQLInsecurityElementProvider.INSTANCE);
        PROVIDERS.put(SQLServerInsecurityElementProvider.INSTANCE.acceptDbType(), SQLServerInsecurityElementProvider.INSTANCE);
        PROVIDERS.put(SQLiteInsecurityElementProvider.INSTANCE.acceptDbType(), SQLiteInsecurityElementProvider.INSTANCE);

        // Holds seventeen URL parameter substrings plus one InsecurityURLResource. checkUrl
        // URL-decodes a URL containing '%' twice before these are applied.
        FORBIDDEN_ELEMENTS_OF_URL = new InsecurityElement[]{
                new InsecurityURLParameter("INIT="),
                new InsecurityURLParameter("allowLoadLocalInfile="),
                new InsecurityURLParameter("autoDeserialize="),
                new InsecurityURLParameter("clientRerouteServerListJNDIName="),
                new InsecurityURLParameter("jcr:jndi:"),
                new InsecurityURLParameter("slaveHost="),
                new InsecurityURLParameter("sqlite::resource"),
                new InsecurityURLParameter("mysql:fabric"),
                new InsecurityURLParameter("socketFactory="),
                new InsecurityURLParameter("loggerFile="),
                new InsecurityURLParameter("TRIGGER"),
                new InsecurityURLParameter("java.lang.Runtime"),
                new InsecurityURLParameter("java.lang.ProcessBuilder"),
                new InsecurityURLParameter("java.lang.ProcessImpl"),
                new InsecurityURLParameter("enable_load_extension"),
                new InsecurityURLParameter("shared_cache"),
                new InsecurityURLParameter("SQLH_TYPE=LDAP"),
                new InsecurityURLResource(),
        };

        // Serves as the base list for both validation queries and general SQL. The words are
        // lowercase, matching the lowercased, quote- and comment-stripped text that checkQuery
        // passes in.
        FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY = new InsecurityElement[]{
                new InsecuritySQLKeyword("insert"),
                new InsecuritySQLKeyword("merge"),
                new InsecuritySQLKeyword("attach"),
                new InsecuritySQLKeyword("xp_dirtree"),
        };
    }

    /**
     * Uses put, so registering under an existing db type replaces that provider, even a built-in
     * one.
     */
    public static void registerDbInsecurityElementProvider(DbInsecurityElementProvider provider) {
        PROVIDERS.put(provider.acceptDbType(), provider);
    }

    /**
     * Must not be null, because the get methods call the provider directly.
     */
    public static void setConfigInsecurityElementProvider(ConfigInsecurityElementProvider provider) {
        configInsecurityElementProvider = provider;
    }

    /**
     * Overloads without a db type pass an empty string, so they add provider elements only if some
     * provider is registered under that key.
     */
    public static InsecurityElement[] getUrlElements() {
        return getUrlElements("");
    }

    public static InsecurityElement[] getValidationQueryElements() {
        return getValidationQueryElements("");
    }

    public static InsecurityElement[] getSqlElements() {
        return getSqlElements("");
    }

    /**
     * The config provider is asked twice, once for each keyword list. Exclude with the white
     * keywords runs after every include.
     */
    public static InsecurityElement[] getUrlElements(String dbType) {
        return InsecurityElementCombiner.newInstance().include(FORBIDDEN_ELEMENTS_OF_URL)
                .include(getDbInsecurityElements(dbType, InsecurityElementType.URL_PARAMETER))
                .include(InsecurityElementType.URL_PARAMETER, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.URL_PARAMETER).getBlackKeywords())
                .exclude(InsecurityElementType.URL_PARAMETER, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.URL_PARAMETER).getWhiteKeyWords())
                .get();
    }

    public static InsecurityElement[] getValidationQueryElements(String dbType) {
        return InsecurityElementCombiner.newInstance().include(FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY)
                .include(getDbInsecurityElements(dbType, InsecurityElementType.SQL_KEYWORD))
                .include(InsecurityElementType.SQL_KEYWORD, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.SQL_KEYWORD).getBlackKeywords())
                .exclude(InsecurityElementType.SQL_KEYWORD, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.SQL_KEYWORD).getWhiteKeyWords())
                .get();
    }

    /**
     * Unlike getValidationQueryElements, this also takes SQL_FUNCTION elements from the db
     * provider and from both config lists. Keyword includes come before function includes, and
     * both excludes come last.
     */
    public static InsecurityElement[] getSqlElements(String dbType) {
        return InsecurityElementCombiner.newInstance().include(FORBIDDEN_ELEMENTS_OF_VALIDATION_QUERY)
                .include(getDbInsecurityElements(dbType, InsecurityElementType.SQL_KEYWORD))
                .include(getDbInsecurityElements(dbType, InsecurityElementType.SQL_FUNCTION))
                .include(InsecurityElementType.SQL_KEYWORD, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.SQL_KEYWORD).getBlackKeywords())
                .include(InsecurityElementType.SQL_FUNCTION, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.SQL_FUNCTION).getBlackKeywords())
                .exclude(InsecurityElementType.SQL_KEYWORD, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.SQL_KEYWORD).getWhiteKeyWords())
                .exclude(InsecurityElementType.SQL_FUNCTION, configInsecurityElementProvider.getJDBCForbidAllowKeysProvider(InsecurityElementType.SQL_FUNCTION).getWhiteKeyWords())
                .get();
    }

    /**
     * A db type that no provider answers to, including null (HashMap accepts null keys), yields an
     * empty array. The chain then holds only the built-in and configured elements.
     */
    private static InsecurityElement[] getDbInsecurityElements(String dbType, InsecurityElementType type) {
        return PROVIDERS.containsKey(dbType) ? PROVIDERS.get(dbType).getInsecurityElements(type) : new InsecurityElement[0];
    }

    /**
     * Ignores the element type and returns a new provider on each call, whose black and white
     * arrays are both empty, so by default the configuration adds no keywords.
     */
    protected static class DefaultConfigInsecurityElementProvider implements ConfigInsecurityElementProvider {

        @Override
        public JDBCBlackWhiteKeysProvider getJDBCForbidAllowKeysProvider(InsecurityElementType type) {
            return new JDBCBlackWhiteKeysProvider() {

                @Override
                public String[] getBlackKeywords() {
                    return new String[0];
                }

                @Override
                public String[] getWhiteKeyWords() {
                    return new String[0];
                }
            };
        }
    }
}
