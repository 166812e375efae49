/*
 * Upgrade step for version V19 of the DATASOURCE module that moves local files under assets and
 * updates the connections to match. It works in three steps: local-file connection paths get an
 * assets prefix, the local_files folder is copied to assets/local_files through FileUtil, and the
 * gpfdist folder under the workspace is copied to assist/gpfdist with CopyDirVisitor. Each step
 * catches and logs its own errors, and connection updates fail one at a time. A failure in one
 * step therefore does not stop the steps after it.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.file.ConnectionConfig;
import com.fr.third.springframework.stereotype.Component;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;

/**
 * 本地文件连接升级：将local_files迁移到assets/local_files，并变更本地文件连接的path属性
 */
@Component
public class LocalFileAdaptorActionV19 implements AdaptorAction<Map<String, Object>> {
    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        //数据连接升级
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        // Built with File.separator, so the prefix is assets\ on Windows and assets/ elsewhere.
        String filePrefix = "assets" + File.separator;
        for (Connection conn : connections.values()) {
            if (conn instanceof LocalFileConnection) {
                LocalFileConnection localFileConnection = (LocalFileConnection) conn;
                String path = localFileConnection.getPath();
                //文件连接目录变更
                if (StringUtils.isNotEmpty(path) && !path.startsWith(filePrefix)) {
                    ConnectionInfoBean bean = null;
                    try {
                        // The path is changed on the connection object before the bean is built,
                        // so the saved bean carries the new path.
                        localFileConnection.setPath(filePrefix + path);
                        bean = ConnectionProcessorFactory.createConnectionInfoBean(localFileConnection.getId(), localFileConnection);
                        ConnectionProcessorFactory.updateConnection(bean.getConnectionName(), bean);
                    } catch (Exception e) {
                        // The bean is null when its creation failed, so the log then shows an
                        // empty connection name.
                        DPLogger.getLogger().error("[DP-CONNECTION-UPGRADE] update connection failed {}", bean == null ? "" : bean.getConnectionName());
                    }
                }
            }
        }

        //文件迁移
        String basePath = WorkContext.getCurrent().getPath();
        String oldFolderPath = "local_files";
        String folderPath = "assets" + File.separator + "local_files";
        try {
            FileUtil.copyToDirectory(oldFolderPath, folderPath);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP-CONNECTION-UPGRADE] Failed to migrate local_files", e);
        }

        try {
            // If gpfdist does not exist, the walk reports the missing start through
            // visitFileFailed. That throws, and the error is logged below.
            Path source = Paths.get(basePath, "gpfdist");
            Path destination = Paths.get(basePath, "assist", "gpfdist");
            Files.walkFileTree(Paths.get(basePath, "gpfdist"), new CopyDirVisitor(source, destination));
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP-GPLOAD-UPGRADE] Failed to migrate gpfdist", e);
        }
    }

    /**
     * Copies a directory tree by mapping each visited path to the same relative location under
     * target. Example: with source W/gpfdist and target W/assist/gpfdist, the file
     * W/gpfdist/x/f.txt goes to W/assist/gpfdist/x/f.txt. Any I/O error is rethrown unchecked,
     * which ends the whole walk.
     */
    static class CopyDirVisitor implements FileVisitor<Path> {

        private final Path source;
        private final Path target;

        public CopyDirVisitor(Path source, Path target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
            // For the source root, relativize gives an empty path, so the root maps to target
            // itself.
            Path targetDir = target.resolve(source.relativize(dir));
            try {
                // Copying a directory creates an empty directory with the same attributes, and the
                // walk then copies its contents one entry at a time.
                Files.copy(dir, targetDir, StandardCopyOption.COPY_ATTRIBUTES);
            } catch (FileAlreadyExistsException e) {
                // An existing directory at the target is accepted, so a rerun can merge into it.
                // An existing regular file with that name is an error.
                if (!Files.isDirectory(targetDir)) {
                    throw new RuntimeException("File already exists: " + targetDir);
                }
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
            Path targetFile = target.resolve(source.relativize(file));
            try {
                // Without REPLACE_EXISTING, a file already at the target raises
                // FileAlreadyExistsException. That becomes a RuntimeException here and stops the
                // copy.
                Files.copy(file, targetFile, StandardCopyOption.COPY_ATTRIBUTES);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
            throw new RuntimeException(exc.getMessage());
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
            // Nothing is left to do after a directory's children, because its attributes were
            // already copied when it was created.
            return FileVisitResult.CONTINUE;
        }
    }


    public DPVersion getVersion() {
        return DPVersion.V19;
    }

    public AdaptorModule module() {
        return AdaptorModule.DATASOURCE;
    }
}
