/*
 * Holds the file names of front-end script and stylesheet resources, plus two script templates, as
 * string constants. The class has no behaviour of its own.
 */
package com.fr.web;

public class ResourceConstants {
    /**
     *  JS文件名称
     */
    @Deprecated
    public static final String DEFAULT_JS_NAME = "finereport.js";
    public static final String VIEW_JS_NAME = "fr.view.js";
    public static final String PAGE_JS_NAME = "fr.page.js";
    public static final String WRITE_JS_NAME = "fr.write.js";
    public static final String THIRD_JS_NAME = "fr.third.js";

    public static final String JQUERY_PLUGIN_JS_NAME = "jq.plugin.js";

    public static final String FR_BASE_JS_NAME = "fr.base.js";
    public static final String DEFAULT_FR_BASE_JS_NAME = "finereport.base.js";
    public static final String FR_WIDGET_JS_NAME = "fr.widget.js";

    
    /**
     * 写报表增强文件 js
     */
    public static final String WRITE_ENHANCE_JS_NAME = "write-enhance.js";

    /**
     * 插件的js文件
     */
    public static final String FR_PLUGIN_JS_NAME = "fr.plugin.js";

    /**
     *  css文件名称
     */
    public static final String TOOLBAR_CSS_NAME = "toolbar.css";
    public static final String DEFAULT_CSS_NAME = "finereport.css";

    public static final String I18N_JS = "i18n.js";

    public static final String CHART_JS_NAME = "finereport.chart.js";

    /**
     * Unlike the neighbouring names, this value carries no file extension.
     */
    public static final String CHART_JS_FOR_IE = "chart_ie";

    public static final String FS_JS_NAME = "finereport.fs.js";

    public static final String FS_CSS_NAME = "finereport.fs.css";

    public static final String LOCAL_FS_CSS_NAME = "finereport.local.css";

    public static final String BUILD_PATH = "report_build.txt";

    /** * 前台公用JS相关 **/
    public static final String FR_SERVLETURL = "if (window.FR == null) {window.FR = {};}" +
            "FR.servletURL = '${servletURL}';" +
            "FR.serverURL = '${serverURL}';" +
            "FR.server = '${serverURL}${contextPath}';" +
            "FR.fineServletURL = '${fineServletURL}';" +
            "FR.fineContextPath = '${fineContextPath}';" +
            "FR.PROJECTNAME = '${lic_PROJECTNAME}';" +
            "FR.shouldSendHeartBeat = ${session_heart_beat};" +
            "FR.StartOfWeek = ${startOfWeek};";

    /**
     * Starts with the same guard as FR_SERVLETURL, creating window.FR only when it is absent so
     * existing properties survive, then sets only StartOfWeek. ${startOfWeek} is unquoted, so
     * whatever replaces it is run as a raw script value. The quoted placeholders in FR_SERVLETURL
     * become string literals instead.
     */
    public static final String FR_START_OF_WEEK = "if (window.FR == null) {window.FR = {};}" +
            "FR.StartOfWeek = ${startOfWeek};";

    public static final String DEFAULT_JS_NAME_MAIN = "finereport.main.js";

    public static final String FINE_PLUGIN_JS = "finereport.plugin.js";

}
