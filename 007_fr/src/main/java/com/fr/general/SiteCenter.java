package com.fr.general;

/**
 * 站点地址的来源: 按类别取得在线服务的地址
 */
public abstract class SiteCenter {

    /**
     * @return 该类别的地址, 没有时为 defaultUrl
     */
    public abstract String acquireUrlByKind(String kind, String defaultUrl);

    /**
     * @return 该类别的地址, 没有时为空字符串
     */
    public abstract String acquireUrlByKind(String kind);
}
