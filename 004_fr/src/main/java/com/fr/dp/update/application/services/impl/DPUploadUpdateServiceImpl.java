/*
 * Runs an upgrade from a zip package sent as the request body, in two phases. In the first phase,
 * on the caller's thread, the body is written into a cleared temp folder under the given file
 * name. In the second phase, a background thread makes a jar backup, extracts the zip into that
 * same folder, deletes the zip, verifies the jars and copies the folder into the lib path. A
 * static flag allows one upgrade per process at a time. Progress and errors go to the static
 * UpdateProcess state, which is reset before each run, so a client checks that state to learn the
 * outcome.
 */
package com.fr.dp.update.application.services.impl;

import com.fr.decision.webservice.v10.backup.BackupService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.utils.HttpUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.update.application.services.DPUploadUpdateService;
import com.fr.dp.update.domain.UpdateProcess;
import com.fr.dp.update.util.JarVerifyUtil;
import com.fr.dp.update.util.ZipUtil;
import com.fr.dp.upgrade.exception.UpgradeErrorCode;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.FileUtil;
import com.fr.general.CommonIOUtils;
import com.fr.third.org.apache.commons.io.FileUtils;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;

/**
 * 上传byte[]格式的数据包实现升级
 */
@Service
public class DPUploadUpdateServiceImpl implements DPUploadUpdateService {

    final static DPLogger logger = DPLogger.getLogger();
    /**
     * Shared by all instances. It is set by compareAndSet, and released when the upload fails or
     * when the background thread ends.
     */
    private static final AtomicBoolean upgrading = new AtomicBoolean(false);

    @Override
    public void update(HttpServletRequest req, String filename) throws Exception {
        // Upgrades are rejected outside independent deployment and in cluster mode; the body is
        // consumed before the error is thrown.
        if (!DeployUtil.isIndependence() || DeployUtil.isClusterMode()) {
            StreamUtils.drain(req.getInputStream());//将bytestream读取完并丢弃
            throw FineDPException.asException(UpgradeErrorCode.UPGRADE_NOT_SUPPORTED_ERROR);
        }
        // Checking and claiming the flag in one atomic step means that of two simultaneous calls
        // exactly one proceeds and the other gets CONCURRENT_UPGRADE_ERROR.
        if (!upgrading.compareAndSet(false, true)) {
            StreamUtils.drain(req.getInputStream());//将bytestream读取完并丢弃
            throw FineDPException.asException(UpgradeErrorCode.CONCURRENT_UPGRADE_ERROR);
        }
        // Progress is reset before the upload, so values left by an earlier run are not reported
        // for this one.
        UpdateProcess.clear();
        UpdateProcess.setUpdating(true);
        // The caller supplies the file name, so the resolved path is checked below; for example,
        // "../a.zip" normalizes to a path outside the temp folder and is rejected.
        Path zipPath = Paths.get(DPConstants.UPGRADE_TEMP_FOLDER + File.separator + filename);
        try (InputStream dataStream = HttpUtils.getInputStreamFromRequest(req)) {
            // the uploaded file must stay inside the temp folder
            if (!zipPath.normalize().startsWith(Paths.get(DPConstants.UPGRADE_TEMP_FOLDER).normalize())) {
                throw new IOException("Illegal file name: " + filename);
            }
            // Clearing first leaves only the uploaded zip in the folder, because the whole folder
            // is later copied into the lib path.
            createTempDir(true);
            Files.copy(dataStream, zipPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (Throwable e) {
            upgrading.set(false);
            deleteTempDir();
            throw e;
        }
        // Everything after the upload runs on a new thread, so the request returns once the file
        // is saved.
        new Thread(() -> {
            try {
                // The jar backup is named by the current time in the pattern
                // year.month.day_hour.minute.second.
                BackupService.getInstance().manualBackup("jar", new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(new Date()));
                // Without clearing, so the zip that was just saved stays in place.
                createTempDir(false);
                try (ZipFile zip = new ZipFile(zipPath.toFile())) {
                    // The archive is checked with isBoom before anything is extracted; the total
                    // size and file count are then set for progress reporting.
                    if (ZipUtil.isBoom(zip)) {
                        throw FineDPException.asException(UpgradeErrorCode.ZIP_BOOM_ERROR);
                    }
                    UpdateProcess.setTotalSize(ZipUtil.totalSize(zip));
                    UpdateProcess.setTotalFiles(zip.size());

                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        unzipAndSave(zip, entry);
                    }
                }
                // The archive is removed so that only extracted files are verified and copied.
                Files.delete(zipPath);
                // A failed verification throws here, so nothing is copied into the lib path.
                if (!JarVerifyUtil.verifyJar()) {
                    throw FineDPException.asException(UpgradeErrorCode.JAR_VERIFY_ERROR);
                }
                CommonIOUtils.copyFilesInDirByPath(DPConstants.UPGRADE_TEMP_FOLDER, DPConstants.DP_LIB_PATH);
            } catch (Throwable e) {
                UpdateProcess.setStatus("error");
                UpdateProcess.setMessage(e.getMessage());
                logger.error("Update jar error: {}", e.getMessage());
            } finally {
                // The temp folder is removed on success and on failure; a failed delete is also
                // recorded as an error. Both flags are then cleared so that a new upgrade can
                // start.
                try {
                    deleteTempDir();
                } catch (IOException ioe) {
                    UpdateProcess.setStatus("error");
                    UpdateProcess.setMessage(ioe.getMessage());
                }
                UpdateProcess.setUpdating(false);
                upgrading.set(false);
            }
        }).start();
    }

    private void createTempDir(boolean clear) {
        // With clear set, a failed delete is ignored and the folder is created again; without it,
        // the folder is created only when it is missing.
        if (clear) {
            try {
                deleteTempDir();
            } catch (IOException ignored) {

            }
            FileUtil.createFile(DPConstants.UPGRADE_TEMP_FOLDER);
        } else {
            if (!Files.exists(Paths.get(DPConstants.UPGRADE_TEMP_FOLDER))) {
                FileUtil.createFile(DPConstants.UPGRADE_TEMP_FOLDER);
            }
        }
    }

    /**
     * Writes one entry under the temp folder, using the entry's name as the relative path. A
     * folder entry is created as a folder, and a file's missing parent folders are created first.
     */
    private void unzipAndSave(ZipFile zip, ZipEntry entry) throws Exception {
        String outPath = DPConstants.UPGRADE_TEMP_FOLDER + File.separator + entry.getName();
        // zip entries must not escape the temp folder
        if (!Paths.get(outPath).normalize().startsWith(Paths.get(DPConstants.UPGRADE_TEMP_FOLDER).normalize())) {
            throw new IOException("Illegal zip entry: " + entry.getName());
        }
        if (entry.isDirectory()) {
            Files.createDirectories(Paths.get(outPath));
            return;
        }
        // Parent folders are created here because an archive need not list folder entries before
        // the files inside them.
        Files.createDirectories(Paths.get(outPath).getParent());
        InputStream in = zip.getInputStream(entry);
        OutputStream out = Files.newOutputStream(Paths.get(outPath));
        int len;
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

    private void deleteTempDir() throws IOException {
        FileUtils.deleteDirectory(new File(DPConstants.UPGRADE_TEMP_FOLDER));
    }
}
