/*
 * Lists the custom define kinds; each constant's name string equals its constant name.
 */
package com.solberix.selector.impl.dimension;

public enum DefineType {
    DEF("DEF"),     //自定义
    DEF_ADD("DEF_ADD"),     //自定义加法
    DEF_SUB("DEF_SUB");     //自定义减法
    private String name;

    DefineType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
