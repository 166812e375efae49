package com.fr.dp.application.service;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecurityErrorCode;
import com.fr.dp.http.utils.HttpUtils;
import com.fr.dp.util.PathUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.io.FileNameUtil;
import com.fr.third.springframework.stereotype.Service;

import javax.servlet.http.HttpServletRequest;

/**
 * Jdy connection files: the SSL certificates a private-deployed Jdy connection trusts are kept
 * under assets/ssl/jdy/{connection name}/, where the connection's certFilePath resolves them.
 */
@Service
public class JdyConnService {

    private static final String BASE_PATH = StableUtils.pathJoin("assets", "ssl", "jdy");

    /**
     * Saves the request body as the certificate file of the connection, replacing an earlier file
     * of the same name.
     */
    public void uploadFile(HttpServletRequest request, String filename, String connName) {
        PathUtil.checkPathSpan(connName);
        PathUtil.checkPathSpan(filename);
        if (!FileType.TRUST_STORE.getExtensions().contains(FileNameUtil.getExtension(filename).toLowerCase())) {
            throw FineDPException.asException(SecurityErrorCode.FILE_SUFFIX_ERROR, "file suffix is illegal");
        }
        byte[] data = HttpUtils.getByteFromRequest(request);
        String filePath = StableUtils.pathJoin(BASE_PATH, connName, filename);
        ResourceIOUtils.write(filePath, data);
    }
}
