package com.fr.stable.fun.impl;

import java.io.InputStream;

/**
 * 资源读取: 按路径读取资源, 可缓存读到的内容
 */
public abstract class AbstractResourceReadProcessor {

    /**
     * @return 该路径的资源是否需要缓存
     */
    protected abstract boolean needCache(String path);

    /**
     * @return 资源的输入流, 找不到时为 null
     */
    public abstract InputStream readResource(String path);

    /**
     * @return 已缓存的资源路径
     */
    public abstract String[] cachedResources();
}
