/*
 * Keeps web server settings as configuration entries. Each entry is a Conf holder with a default
 * and an identifier, reached through one instance obtained from ConfigContext. The getters read
 * the holder on each call rather than keeping copies. Cloning gives the copy clones of the holders
 * instead of the same holder references.
 */
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Web server settings: servlet name, charset, and where the login token is kept.
 */
public class ServerConfig extends DefaultConfiguration {

    public static final String DEFAULT_SERVLET_NAME = "decision";

    /**
     * Volatile, so an instance cached by one thread is visible to the others.
     */
    private static volatile ServerConfig config = null;

    @Identifier("servletName")
    private Conf<String> servletName = Holders.simple(DEFAULT_SERVLET_NAME);

    @Identifier("serverCharset")
    private Conf<String> serverCharset = Holders.simple("UTF-8");

    @Identifier("tokenFromCookie")
    private Conf<Boolean> tokenFromCookie = Holders.simple(true);

    @Identifier("cookiePath")
    private Conf<String> cookiePath = Holders.simple("/");

    public static ServerConfig getInstance() {
        // The first call fetches the instance from ConfigContext, and later calls reuse it.
        if (config == null) {
            config = ConfigContext.getConfigInstance(ServerConfig.class);
        }
        return config;
    }

    public String getServletName() {
        return servletName.get();
    }

    public String getServerCharset() {
        return serverCharset.get();
    }

    public boolean isTokenFromCookie() {
        Boolean value = tokenFromCookie.get();
        // A null stored value counts as false, which avoids an unboxing error.
        return value != null && value;
    }

    public void setTokenFromCookie(boolean fromCookie) {
        tokenFromCookie.set(fromCookie);
    }

    public String getCookiePath() {
        return cookiePath.get();
    }

    public String getNameSpace() {
        return "ServerConfig";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        ServerConfig cloned = (ServerConfig) super.clone();
        cloned.servletName = (Conf<String>) servletName.clone();
        cloned.serverCharset = (Conf<String>) serverCharset.clone();
        cloned.tokenFromCookie = (Conf<Boolean>) tokenFromCookie.clone();
        cloned.cookiePath = (Conf<String>) cookiePath.clone();
        return cloned;
    }
}
