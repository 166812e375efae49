/*
 * Reads and writes db.properties under the config folder of the current workspace. The path is
 * resolved on every call.
 */
package com.fr.properties.finedb;

import com.fr.stable.fun.DBPropertiesProvider;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 工作目录 config/db.properties 中的平台数据库配置
 */
public class LocalDBPropertiesProvider implements DBPropertiesProvider {

    private static final String CONFIG_DIR = "config";
    private static final String FILE_NAME = "db.properties";

    private static File file() {
        return new File(new File(WorkContext.getCurrent().getPath(), CONFIG_DIR), FILE_NAME);
    }

    /**
     * @return 文件内容, 文件不存在时为 null
     */
    @Override
    public byte[] get() throws IOException {
        File file = file();
        // A missing file gives null, but a read error propagates to the caller as an IOException.
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * 先写临时文件再替换, 写一半时原文件不受影响
     */
    @Override
    public void save(byte[] content) throws IOException {
        File file = file();
        File dir = file.getParentFile();
        // Missing folders are created first; if creation fails, the save stops with an
        // IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        File temp = new File(dir, FILE_NAME + ".tmp");
        // The content goes to db.properties.tmp and then replaces the target in a single move.
        Files.write(temp.toPath(), content);
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
