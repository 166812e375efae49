/*
 * Downloads an update zip, backs up the current jars, then copies each .jar entry into the lib
 * resource directory. An AtomicBoolean lets only one update run at a time. A volatile progress
 * value written during the download is read by getUpdateProcess from other threads. Backups of the
 * jar module are listed and deleted through the backup node controller, and restored through the
 * registered module backup provider.
 */
package com.fr.decision.webservice.v10.update;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.update.config.UpdateConfigFactory;
import com.fr.decision.webservice.v10.backup.BackupModuleJobManager;
import com.fr.decision.webservice.v10.backup.BackupService;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 服务器jar包的在线更新: 下载更新包、先备份当前jar包再替换, 以及jar包备份的列表、删除和还原
 */
public class UpdateService {

    private static final UpdateService INSTANCE = new UpdateService();

    /**
     * jar包的备份模块, 也是备份所在的资源目录
     */
    private static final String JAR_MODULE = "jar";
    /**
     * Target directory for the jar files extracted from the update zip.
     */
    private static final String LIB_PATH = "lib";
    private static final String JAR_SUFFIX = ".jar";

    /**
     * Set by compareAndSet when updateJar starts and reset in its finally block, so a failed
     * update does not leave the flag stuck at true.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * 下载进度, 0到1
     */
    private volatile double process;

    private UpdateService() {
    }

    public static UpdateService getInstance() {
        return INSTANCE;
    }

    /**
     * 下载更新包并替换服务器的jar包; 同一时间只能有一次更新
     */
    public void updateJar(HttpServletRequest req) throws Exception {
        // A second caller fails at once while an update is running instead of waiting for it.
        if (!updating.compareAndSet(false, true)) {
            throw new IllegalStateException("jar update is running");
        }
        Path zip = null;
        try {
            // Resets progress so a caller polling getUpdateProcess does not see the 1 left over
            // from an earlier run.
            process = 0;
            String url = UpdateConfigFactory.get().getUpdateUrl();
            if (StringUtils.isEmpty(url)) {
                throw new IllegalStateException("update url is not available");
            }
            zip = Files.createTempFile("update", ".zip");
            download(url, zip);
            // The backup runs after the download succeeds but before any jar is overwritten. A
            // failed download therefore leaves no backup, and every replaced jar has a copy to
            // roll back to. The backup is named after the current time in yyyy.MM.dd_HH.mm.ss
            // form.
            BackupService.getInstance().manualBackup(JAR_MODULE, new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss").format(new Date()));
            try (ZipFile zipFile = new ZipFile(zip.toFile())) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    // Skips directories, entries that do not end in .jar, and any name that
                    // contains "..".
                    if (entry.isDirectory() || !name.endsWith(JAR_SUFFIX) || name.contains("..")) {
                        continue;
                    }
                    // Folder structure is dropped: the entry "a/b/x.jar" becomes "x.jar" and is
                    // written as lib/x.jar, replacing any file of that name.
                    String jarName = name.substring(name.lastIndexOf('/') + 1);
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        ResourceIOUtils.write(StableUtils.pathJoin(LIB_PATH, jarName), in);
                    }
                }
            }
            // Reached only after every entry has been written, since download caps progress at
            // 0.99.
            process = 1;
        } finally {
            if (zip != null) {
                Files.deleteIfExists(zip);
            }
            updating.set(false);
        }
    }

    /**
     * @return 进度: process(0到1)与是否正在更新
     */
    public Map<String, Object> getUpdateProcess() {
        Map<String, Object> result = new HashMap<>();
        result.put("process", process);
        result.put("updating", updating.get());
        return result;
    }

    /**
     * @return jar包的所有备份
     */
    public List<BackupNodeBean> getBackupList() throws Exception {
        return SystemContext.getInstance().getBackupNodeController().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("moduleName", JAR_MODULE)));
    }

    /**
     * 删除jar包备份的文件和记录; 不是jar包备份的id被跳过
     */
    public void deleteBackup(String[] ids) throws Exception {
        for (String id : ids) {
            BackupNodeBean node = SystemContext.getInstance().getBackupNodeController().getById(id);
            // Ids with no record and backups of other modules are skipped without error.
            if (node == null || !JAR_MODULE.equals(node.getModuleName())) {
                continue;
            }
            // The backup file is deleted first, then its record.
            ResourceIOUtils.delete(StableUtils.pathJoin(node.getSavePath(), node.getBackupName()));
            SystemContext.getInstance().getBackupNodeController().remove(id);
        }
    }

    /**
     * 用一次jar包备份还原服务器的jar包
     */
    public void rollback(String id) throws Exception {
        ModuleBackupProvider provider = BackupModuleJobManager.getInstance().getProvider(JAR_MODULE);
        if (provider == null) {
            throw new IllegalStateException("backup module " + JAR_MODULE + " not registered");
        }
        // Unlike deleteBackup, this does not check that the id belongs to a jar backup; it leaves
        // that to the provider.
        provider.rollback(id);
    }

    private void download(String url, Path target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(bytes)) > 0) {
                    buffer.write(bytes, 0, n);
                    read += n;
                    if (total > 0) {
                        // With a total of 1,000,000 bytes and 250,000 read, progress is 0.25. When
                        // the server sends no length (total -1), progress stays at 0 until
                        // updateJar sets it to 1.
                        process = Math.min(0.99, (double) read / total);
                    }
                }
                // The target file is written in one step, after the whole body has been read into
                // memory.
                Files.write(target, buffer.toByteArray());
            }
        } finally {
            connection.disconnect();
        }
    }
}
