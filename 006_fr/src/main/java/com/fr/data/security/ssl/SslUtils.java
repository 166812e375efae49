package com.fr.data.security.ssl;

import com.fr.data.security.SecurityUtils;
import com.fr.log.FineLoggerFactory;

import java.io.File;

/**
 * SSL证书文件的维护
 */
public class SslUtils {

    /**
     * Suffix of the temporary copies made while a certificate is uploaded.
     */
    private static final String TEMP_SUFFIX = ".tmp";

    private SslUtils() {
    }

    /**
     * Removes temporary certificate files left by an interrupted upload.
     */
    public static void cleanOldFile() {
        File dir = new File(SecurityUtils.getCertificatesPath());
        File[] files = dir.listFiles((d, name) -> name.endsWith(TEMP_SUFFIX));
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.delete()) {
                FineLoggerFactory.getLogger().warn("[Datasource] Cannot delete {}", file.getPath());
            }
        }
    }
}
