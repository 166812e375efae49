/*
 * Lists files and folders on a named file connection, either under the path alone or under the
 * root and each ancestor folder of the path. Both routes first check the path with
 * PathUtil.checkPathSpan. They then hand a listing function to a shared method that opens a client
 * from DPConnectionPool and runs the function. That method keeps directories and the files the
 * filter accepts and maps them to FileNodeBean.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.dp.connect.file.filter.FileFilter;
import com.fr.dp.datasource.client.AbstractFileClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.rs.file.FileBean;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.file.bean.FileNodeBean;
import com.fr.dp.node.application.services.FileService;
import com.fr.dp.util.PathUtil;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Service;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

@Service
public class FileServiceImpl implements FileService {

    @Override
    public List<FileNodeBean> getFiles(String connectionName, String path, FileFilter<String> fileFilter) throws Exception {
        PathUtil.checkPathSpan(path);
        return getFiles(connectionName, fileFilter, client -> getFiles(client, path));
    }

    @Override
    public List<FileNodeBean> getExpandFiles(String connectionName, String path, FileFilter<String> fileFilter) throws Exception {
        PathUtil.checkPathSpan(path);
        // Lists the root and then each ancestor folder, and joins the results in that order.
        Function<AbstractFileClient, List<FileBean>> function = client -> getAllParentPath(path)
                .stream()
                .map(p -> getFiles(client, p))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return getFiles(connectionName, fileFilter, function);
    }

    private List<FileBean> getFiles(AbstractFileClient client, String path) {
        try {
            // Wraps any listing failure in a FineDPException with GET_FILE_ERROR, which lets it be
            // thrown from inside the lambdas.
            return client.getFiles(path);
        } catch (Exception e) {
            throw FineDPException.asException(FileInputErrorCode.GET_FILE_ERROR, e.getMessage(), e);
        }
    }

    public List<FileNodeBean> getFiles(String connectionName, FileFilter<String> fileFilter, Function<AbstractFileClient, List<FileBean>> function) throws Exception {
        DPNRdbmsConnection<AbstractFileClient> connection = DPConnectionPool.getNRdbmsConnection(connectionName);
        try (AbstractFileClient client = connection.getDPClient()) {
            List<FileBean> files = function.apply(client);
            // Directories always pass; the filter judges only file names.
            return files.stream().filter(file -> file.isDirectory() || fileFilter.isSatisfied(file.getFileName())).map(file -> new FileNodeBean(
                file.getFilePath(),
                file.getParentPath(),
                file.getFileName(),
                file.isDirectory())
            ).collect(Collectors.toList());
        }
    }

    /**
     * Returns the root as an empty string, followed by each ancestor of the path but not the path
     * itself. For parts ["", "a", "b", "c"], the start is /a at index 1 and the result is "", /a,
     * /a/b. For ["a", "b"] the result is "", a.
     */
    private Set<String> getAllParentPath(String path) {
        Set<String> result = new LinkedHashSet<>();
        result.add("");
        String[] paths = StableUtils.pathSplit(path);
        // With no parts, one part, or an empty first part plus one name, only the root is
        // returned.
        if (isOnlyOneLevel(paths)) {
            return result;
        }
        Pair<String, Integer> oneLevelPathAndIndex = getOneLevelPathAndIndex(paths);
        String targetPath = oneLevelPathAndIndex.getLeft();
        int index = oneLevelPathAndIndex.getRight();

        while (index < paths.length - 1) {
            result.add(targetPath);
            targetPath = targetPath + "/" + paths[++index];
        }

        return result;
    }

    private boolean isOnlyOneLevel(String[] paths) {
        // && binds tighter than ||, so the middle test means an empty first part together with
        // exactly two parts.
        return paths.length == 0 || StringUtils.isEmpty(paths[0]) && paths.length == 2 || paths.length == 1;
    }

    private Pair<String, Integer> getOneLevelPathAndIndex(String[] paths) {
        // An empty first part is skipped, so the first level is / plus the second part, starting
        // at index 1. Otherwise the first level is the first part at index 0.
        return StringUtils.isEmpty(paths[0]) ? Pair.of("/" + paths[1], 1) : Pair.of(paths[0], 0);
    }
}
