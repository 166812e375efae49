package com.fr.web;

import com.fr.config.DefaultConfiguration;

/**
 * 页面要引入的js与css。全局的一份由配置提供。
 */
public abstract class ImportJsCssProvider extends DefaultConfiguration {

    /**
     * @return 引入的js地址，可含公式
     */
    public abstract String[] getJSImport();

    /**
     * @return 引入的css地址，可含公式
     */
    public abstract String[] getCSSImport();
}
