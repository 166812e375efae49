/*
 * Holds the prefix for external service API addresses under the key container.url, with an empty
 * default.
 */
package com.fr.dp.service.app.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.util.StringUtils;

/**
 * 对外服务 API 前缀
 *
 */
public class ShowPubApiUrlConfig extends DefaultConfiguration {

    private static final ShowPubApiUrlConfig INSTANCE = (ShowPubApiUrlConfig) (Object)
            ConfigContext.getConfigInstance(ShowPubApiUrlConfig.class);

    @Identifier("container.url")
    private final Conf<String> containerUrl = Holders.simple("");

    public static ShowPubApiUrlConfig getInstance() {
        return INSTANCE;
    }

    public String getContainerUrl() {
        // Drops the cached value first, so each call reads the stored setting again.
        containerUrl.invalidateCache();
        String url = containerUrl.get();
        // Strips one trailing slash: abc/ becomes abc and abc// becomes abc/. A value that
        // StringUtils reports as empty, such as a lone /, comes back as null.
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return StringUtils.isEmpty(url) ? null : url;
    }

}
