/*
 * Keeps per-installation key files in the security folder under the environment home. loadOrCreate
 * returns an existing file's bytes unchanged. Otherwise it runs the generator, creates the folder
 * if needed and writes the content. The method is synchronized on the class, so two threads in
 * this JVM asking for the same missing file do not both generate it.
 */
package com.fr.security.encryption.storage.keys;

import com.fr.stable.ProductConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * 本安装专属的密钥文件, 保存在环境目录的 security 子目录下, 首次使用时生成
 */
public final class SecurityKeyFiles {

    private static final String DIR = "security";

    private SecurityKeyFiles() {
    }

    public static File file(String name) {
        return new File(new File(ProductConstants.getEnvHome(), DIR), name);
    }

    /**
     * @param generator 文件不存在时生成内容
     * @return 文件内容
     */
    public static synchronized byte[] loadOrCreate(String name, Generator generator) throws IOException {
        File file = file(name);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        byte[] content = generator.generate();
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        // With CREATE_NEW, writing throws if the file appeared in the meantime, for example from
        // another process, instead of overwriting it.
        Files.write(file.toPath(), content, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
        return content;
    }

    /**
     * 生成文件内容
     */
    public interface Generator {
        byte[] generate() throws IOException;
    }
}
