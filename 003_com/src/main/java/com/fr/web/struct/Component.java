package com.fr.web.struct;

/**
 * 一个前端组件: 默认不依赖其他单元
 */
public abstract class Component implements Atom {

    private static final Atom[] NONE = new Atom[0];

    @Override
    public Atom[] refer() {
        return NONE;
    }
}
