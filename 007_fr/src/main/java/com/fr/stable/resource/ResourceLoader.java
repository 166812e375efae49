package com.fr.stable.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Finds class path resources through the class's loader, then the thread's context loader.
 * Names are absolute class path names; a leading "/" is allowed.
 */
public class ResourceLoader {

    private ResourceLoader() {
    }

    public static URL getResource(String name, Class<?> c) {
        String path = strip(name);
        URL url = loaderOf(c).getResource(path);
        if (url == null && contextLoader() != null) {
            url = contextLoader().getResource(path);
        }
        return url;
    }

    public static InputStream getResourceAsStream(String name, Class<?> c) {
        String path = strip(name);
        InputStream in = loaderOf(c).getResourceAsStream(path);
        if (in == null && contextLoader() != null) {
            in = contextLoader().getResourceAsStream(path);
        }
        return in;
    }

    public static Enumeration<URL> getResources(String name, Class<?> c) throws IOException {
        String path = strip(name);
        Enumeration<URL> urls = loaderOf(c).getResources(path);
        if (!urls.hasMoreElements() && contextLoader() != null) {
            return contextLoader().getResources(path);
        }
        return urls;
    }

    public static ResourceBundle getBundle(String baseName, Locale locale, Class<?> c) {
        return ResourceBundle.getBundle(baseName, locale, loaderOf(c));
    }

    private static String strip(String name) {
        return name != null && name.startsWith("/") ? name.substring(1) : name;
    }

    private static ClassLoader loaderOf(Class<?> c) {
        ClassLoader loader = c == null ? null : c.getClassLoader();
        if (loader == null) {
            loader = contextLoader();
        }
        return loader == null ? ClassLoader.getSystemClassLoader() : loader;
    }

    private static ClassLoader contextLoader() {
        return Thread.currentThread().getContextClassLoader();
    }
}
