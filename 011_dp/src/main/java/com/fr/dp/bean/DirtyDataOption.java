/*
 * Gives two ways to handle dirty data on restart; each constant keeps a localisation key that
 * getDesc turns into display text through I18nUtil.
 */
package com.fr.dp.bean;

import com.fr.dp.util.I18nUtil;

public enum DirtyDataOption {
    /**
     * 重启时选择忽略脏数据
     */
    IGNORE("Dec-Fdl_Pipeline_Ignore"),

    /**
     * 重启时选择重试
     */
    RETRY("Dec-Fdl_Pipeline_Retry");

    private final String localKey;

    DirtyDataOption(String localKey) {
        this.localKey = localKey;
    }

    public String getDesc() {
        return I18nUtil.getLocText(this.localKey);
    }
}
