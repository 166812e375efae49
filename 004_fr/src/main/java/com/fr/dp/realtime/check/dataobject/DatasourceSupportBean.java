/*
 * Immutable answer to whether a datasource is supported, with tips explaining why when it is not;
 * supported() pairs true with an empty tips string, and unsupported(tips) pairs false with the
 * given text.
 */
package com.fr.dp.realtime.check.dataobject;

public class DatasourceSupportBean {

    /**
     * 是否支持
     */
    private final boolean support;
    /**
     * tips，如果不支持时需要显示为什么该数据源不支持
     */
    private final String tips;

    public DatasourceSupportBean(boolean support, String tips) {
        this.support = support;
        this.tips = tips;
    }

    public boolean isSupport() {
        return support;
    }

    public String getTips() {
        return tips;
    }

    public static DatasourceSupportBean unsupported(String tips) {
        return new DatasourceSupportBean(false, tips);
    }

    public static DatasourceSupportBean supported() {
        return new DatasourceSupportBean(true, "");
    }
}
