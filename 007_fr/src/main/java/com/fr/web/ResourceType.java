package com.fr.web;

/**
 * 静态资源的种类
 */
public enum ResourceType {

    /**
     * 文本资源(js, css, html...), 可以编辑或渲染后输出
     */
    FILE,

    /**
     * 二进制资源(图片、字体...), 原样输出
     */
    OTHER,

    /**
     * 不允许访问的资源
     */
    NONE
}
