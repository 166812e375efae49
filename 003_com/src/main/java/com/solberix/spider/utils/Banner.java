package com.solberix.spider.utils;

import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class Banner {
    /**
     * Reads spider_banner.txt as UTF-8 through the context class loader. A missing resource and a
     * read failure return the same fallback text.
     */
    public static String scan() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("spider_banner.txt");
        if (inputStream != null) {
            try {
                return IOUtils.toString(inputStream, "utf-8");
            } catch (IOException e) {
                return "banner not found!";
            }
        } else {
            return "banner not found!";
        }
    }
}
