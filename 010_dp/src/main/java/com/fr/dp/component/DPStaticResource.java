package com.fr.dp.component;

/**
 * Paths of the script and style sheet that the web component of the module loads. Modules set
 * them when they start.
 */
public class DPStaticResource {

    private static final DPStaticResource INSTANCE = new DPStaticResource();

    private volatile String jsPath = "com/fr/plugin/dp/web/js/fdl.independent.min.js";

    private volatile String cssPath = "com/fr/plugin/dp/web/css/fdl.independent.min.css";

    private DPStaticResource() {
    }

    public static DPStaticResource getInstance() {
        return INSTANCE;
    }

    public String getJsPath() {
        return jsPath;
    }

    public void setJsPath(String jsPath) {
        this.jsPath = jsPath;
    }

    public String getCssPath() {
        return cssPath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }
}
