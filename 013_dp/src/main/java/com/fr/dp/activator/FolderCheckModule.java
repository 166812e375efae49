/*
 * Makes sure the relative folders assets/local_files and temp exist through ResourceIOUtils,
 * creating any that are missing.
 */
package com.fr.dp.activator;

import com.fr.io.utils.ResourceIOUtils;

import java.io.File;

public class FolderCheckModule {

    public static final String[] FOLDERS = {"assets" + File.separator + "local_files", "temp"};

    public static void start() {
        for (String folder : FOLDERS) {
            if (!ResourceIOUtils.isDirectoryExist(folder)) {
                ResourceIOUtils.createDirectory(folder);
            }
        }
    }
}
