/*
 * Ehcache element keyed by resource path, with the file's bytes as value. create drains a stream
 * into memory without closing it, and getContent casts the value back to bytes.
 */
package com.fr.io.cache.ehcache.element;

import com.fr.third.net.sf.ehcache.Element;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存中的一个资源文件: 键为路径, 值为内容
 */
public class ResourceElement extends Element {

    private static final long serialVersionUID = 1L;

    public ResourceElement(String path, byte[] content) {
        super(path, content);
    }

    /**
     * 读完输入流(不关闭)作为内容
     *
     * @param path 资源路径
     * @param in   内容, null 表示空内容
     */
    public static ResourceElement create(String path, InputStream in) {
        // A null stream yields an empty array rather than a null value, so create never stores
        // null content.
        if (in == null) {
            return new ResourceElement(path, new byte[0]);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new ResourceElement(path, out.toByteArray());
        } catch (IOException e) {
            // Read failures surface as ResourceIOException, which this method throws without
            // declaring it.
            throw new ResourceIOException(e);
        }
    }

    public byte[] getContent() {
        return (byte[]) getObjectValue();
    }
}
