package com.fr.data.security;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;

/**
 * 数据连接安全文件（证书、私钥）的存放位置
 */
public class SecurityUtils {

    private static final String CERTIFICATES = "certificates";

    private SecurityUtils() {
    }

    /**
     * The directory of uploaded certificates and keys, under resources of the work directory.
     */
    public static String getCertificatesPath() {
        return StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "resources", CERTIFICATES);
    }

    /**
     * Absolute path of a file stored in the certificates directory.
     */
    public static String getCertificateFile(String name) {
        return StableUtils.pathJoin(getCertificatesPath(), name);
    }

    public static void createCertificatesPath() {
        File dir = new File(getCertificatesPath());
        if (!dir.exists() && !StableUtils.mkdirs(dir)) {
            FineLoggerFactory.getLogger().warn("[Datasource] Cannot create certificates directory {}", dir.getPath());
        }
    }
}
