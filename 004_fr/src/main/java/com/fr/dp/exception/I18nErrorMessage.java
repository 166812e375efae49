/*
 * Error text built from a localization key and its parameters. The text is resolved through
 * I18nUtil each time toString runs. FineDPException calls toString once, so the locale in effect
 * at construction decides the stored message.
 */
package com.fr.dp.exception;

import com.fr.dp.util.I18nUtil;

/**
 * 本地化错误信息，按国际化 key 和参数生成
 */
public class I18nErrorMessage implements ErrorMessage {

    private String localTextKey;
    private String[] params;

    public I18nErrorMessage(String localTextKey, String... params) {
        this.localTextKey = localTextKey;
        this.params = params;
    }

    @Override
    public String toString() {
        return I18nUtil.getLocText(this.localTextKey, this.params);
    }

}
