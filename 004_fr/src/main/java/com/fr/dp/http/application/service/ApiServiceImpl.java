/*
 * Stores and lists truststore files under the relative directory assets/ssl. saveFile writes the
 * request body to a file named by the caller, refuses names that leave the directory or already
 * exist, and returns the joined path. getFileTree lists p12 and jks files below the directory and
 * drops folder nodes that have no file beneath them.
 */
package com.fr.dp.http.application.service;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.connect.file.filter.FileSuffixFilter;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.bean.FileNodeBean;
import com.fr.dp.http.exception.ApiErrorCode;
import com.fr.dp.http.utils.HttpUtils;
import com.fr.dp.util.FileUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.third.springframework.stereotype.Service;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

@Service
public class ApiServiceImpl implements ApiService{

    private static final String BASE_PATH = "assets" + File.separator + "ssl";

    @Override
    public String saveFile(HttpServletRequest request, String filename) {
        byte[] data = HttpUtils.getByteFromRequest(request);
        String filePath = StableUtils.pathJoin(BASE_PATH, filename);
        if (!isInsideBasePath(filePath)) {
            throw new IllegalArgumentException("invalid file name: " + filename);
        }
        if (ResourceIOUtils.exist(filePath)) {
            throw FineDPException.asException(ApiErrorCode.SSL_FILE_EXIST);
        }
        ResourceIOUtils.write(filePath, data);
        return filePath;
    }

    @Override
    public List<FileNodeBean> getFileTree() {
        List<FileNodeBean> localFileTree = FileUtil.getLocalFileTree(BASE_PATH, new FileSuffixFilter(FileType.TRUST_STORE, Arrays.asList("p12", "jks")));
        // A folder node is kept only when some non-folder node's id begins with its id, so a
        // folder that holds only empty subfolders is dropped as well.
        localFileTree.removeIf(fileNodeBean -> fileNodeBean.isParent() && !hasChild(fileNodeBean.getId(), localFileTree));
        return localFileTree;
    }

    private boolean isInsideBasePath(String filePath) {
        Path base = Paths.get(BASE_PATH).normalize();
        Path target = Paths.get(filePath).normalize();
        // Both paths are normalized, and Path.startsWith compares whole name elements. A joined
        // path of assets/ssl/../x.p12 normalizes to assets/x.p12 and is refused, assets/ssl2 does
        // not count as inside, and a name that resolves to the directory itself is refused too.
        return !target.equals(base) && target.startsWith(base);
    }

    private boolean hasChild(String pid, List<FileNodeBean> allFiles) {
        return allFiles.stream().anyMatch(bean -> !bean.isParent() && bean.getId().startsWith(pid));
    }
}
