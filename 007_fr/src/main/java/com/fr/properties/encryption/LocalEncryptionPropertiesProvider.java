/*
 * Reads and writes encryption.properties under the config folder of the current workspace. The
 * path is resolved again on every call, so a change of workspace is followed.
 */
package com.fr.properties.encryption;

import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 工作目录 config/encryption.properties 中的加密配置
 */
public class LocalEncryptionPropertiesProvider {

    private static final String CONFIG_DIR = "config";
    private static final String FILE_NAME = "encryption.properties";

    private static File file() {
        return new File(new File(WorkContext.getCurrent().getPath(), CONFIG_DIR), FILE_NAME);
    }

    /**
     * @return 文件内容, 文件不存在或读不出时为 null
     */
    public byte[] load() {
        File file = file();
        // A missing file, or a directory with that name, gives null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 先写临时文件再替换
     */
    public void save(byte[] content) throws IOException {
        File file = file();
        File dir = file.getParentFile();
        // Missing folders are created first; if that fails, the save stops with an IOException
        // before anything is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        File temp = new File(dir, FILE_NAME + ".tmp");
        Files.write(temp.toPath(), content);
        // The content is written to the temporary file first and then moved over the target, so a
        // write that fails partway does not replace the old file.
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
