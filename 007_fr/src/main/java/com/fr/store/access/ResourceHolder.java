/*
 * Wraps the server resource handed to an access callback, fixed once constructed.
 */
package com.fr.store.access;

/**
 * 交给回调的资源: 连接, 事务或两者
 */
public class ResourceHolder {

    private final Object resource;

    public ResourceHolder(Object resource) {
        this.resource = resource;
    }

    public Object getResource() {
        return resource;
    }
}
