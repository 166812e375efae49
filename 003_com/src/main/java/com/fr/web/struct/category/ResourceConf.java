/*
 * Process-wide switch and base path for serving front-end resources from a CDN; resolve rewrites
 * resource paths with them.
 */
package com.fr.web.struct.category;

/**
 * 前端资源的引用方式: 是否从 CDN 加载及 CDN 地址
 */
public class ResourceConf {

    private static final ResourceConf INSTANCE = new ResourceConf();

    /**
     * volatile, so settings changed at runtime are seen by request threads.
     */
    private volatile boolean turnOnCDN;
    private volatile String cdnPath;

    public static ResourceConf getInstance() {
        return INSTANCE;
    }

    public boolean isTurnOnCDN() {
        return turnOnCDN;
    }

    public void setTurnOnCDN(boolean turnOnCDN) {
        this.turnOnCDN = turnOnCDN;
    }

    public String getCDNPath() {
        return cdnPath;
    }

    public void setCDNPath(String cdnPath) {
        this.cdnPath = cdnPath;
    }

    /**
     * @return 开启 CDN 时加上 CDN 前缀的路径, 否则原样返回
     */
    public String resolve(String path) {
        // A null path, the CDN switch off, or a missing or empty CDN path leaves the path
        // unchanged.
        if (!turnOnCDN || cdnPath == null || cdnPath.isEmpty() || path == null) {
            return path;
        }
        // Joins with exactly one slash: "cdn/" with "js/a.js", or "cdn" with "/js/a.js", both give
        // "cdn/js/a.js".
        String prefix = cdnPath.endsWith("/") ? cdnPath.substring(0, cdnPath.length() - 1) : cdnPath;
        return prefix + (path.startsWith("/") ? path : "/" + path);
    }
}
