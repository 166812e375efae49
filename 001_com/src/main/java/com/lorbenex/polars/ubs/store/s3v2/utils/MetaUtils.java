/*
 * Builds the path of the metadata file by resolving a fixed file name under the given path.
 */
package com.lorbenex.polars.ubs.store.s3v2.utils;

import com.lorbenex.polars.core.XPath;

public class MetaUtils {
    private static final String META_NAME = "s3_v2.xky";

    public static XPath toMetaXPath(XPath path) {
        return path.resolve(META_NAME);
    }
}
