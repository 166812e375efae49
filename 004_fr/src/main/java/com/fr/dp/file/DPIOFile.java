/*
 * File abstraction addressed by an environment path, covering existence checks, creation, listing,
 * rename, move, copy and delete. Instead of returning a stream, read passes the open stream to an
 * InputStreamHandler callback.
 */
package com.fr.dp.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface DPIOFile {
    String separator = File.separator;

    boolean exists();

    boolean isDirectory();

    String getName();

    String getEnvPath();

    boolean createNewFile();

    boolean createNewDirectory();

    List<DPIOFile> listFiles();

    boolean renameTo(DPIOFile newFile);

    boolean moveToDirectory(DPIOFile destFile) throws IOException;

    boolean copyToDirectory(DPIOFile destFile) throws IOException;

    boolean remove();

    DPIOFile getParentFile();

    void read(InputStreamHandler inputStreamHandler);

    void write(byte[] bytes);

    interface InputStreamHandler {
        void handle(InputStream inputStream) throws IOException;
    }
}
