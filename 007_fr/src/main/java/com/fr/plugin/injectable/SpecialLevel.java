/*
 * Lists the plugin interface tags that a module handles specially; each constant's tag name is the
 * same text as the constant's name.
 */
package com.fr.plugin.injectable;

/**
 * 需要模块特殊处理的插件接口标签
 */
public enum SpecialLevel {

    FunctionDef("FunctionDef"),
    FunctionDefineProvider("FunctionDefineProvider"),
    FunctionGroup("FunctionGroup"),
    ActionCMD("ActionCMD");

    private final String tagName;

    SpecialLevel(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
