/*
 * Flags a connection URL that contains forbidden parameter text anywhere in it, and builds a
 * localized message naming the pattern.
 */
package com.fr.cbb.dialect.security.element;

import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.locale.InterProviderFactory;

/**
 * 连接地址中不允许的参数，忽略大小写和空格匹配
 */
public class InsecurityURLParameter extends InsecurityElement {

    public InsecurityURLParameter(String keyWord) {
        super(keyWord);
    }

    @Override
    public InsecurityElementType getType() {
        return InsecurityElementType.URL_PARAMETER;
    }

    @Override
    public String probed(String url) {
        // The URL is lowercased and its spaces removed before a plain substring test. For example,
        // a URL ending "?Ab C=1" becomes "?abc=1", which contains the pattern abc.
        if (url.toLowerCase().trim().replaceAll(" ", "").contains(getPattern())) {
            return getPattern();
        }
        return null;
    }

    @Override
    public String msg(String insecurityElement) {
        return InterProviderFactory.getProvider().getLocText("Fine-Core_JDBC_URL_keywords_Not_Permitted", new String[]{getPattern()});
    }
}
