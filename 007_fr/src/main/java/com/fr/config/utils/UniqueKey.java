/*
 * Base for stored objects: clone widens Object.clone to public and gives a shallow field copy.
 */
package com.fr.config.utils;

import java.io.Serializable;

/**
 * 保存在配置中的对象的基类，可复制
 */
public abstract class UniqueKey implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
