/*
 * Joins path segments with the platform file separator, optionally under a localized root label.
 */
package com.fr.dp.catalog.util;

import com.fr.locale.InterProviderFactory;

import java.io.File;
import java.util.List;

public class NodeUtil {

    public static String getNodePath(List<String> path) {
        // With separator "/", ["a","b"] gives root + "/a/b".
        String rootName = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Task_List");
        return rootName + File.separator + getConcatPath(path);
    }

    public static String getConcatPath(List<String> path) {
        return String.join(File.separator, path);
    }
}
