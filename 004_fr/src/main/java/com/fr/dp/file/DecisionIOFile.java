/*
 * Implements DPIOFile on top of ResourceIOUtils. Each instance holds only a path relative to the
 * resource environment and passes every operation on to that path. Instances come from of(), and
 * listFiles and getParentFile build new instances from derived paths. read owns the stream and
 * closes it once the handler returns.
 */
package com.fr.dp.file;

import com.fr.dp.log.DPLogger;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class DecisionIOFile implements DPIOFile {

    private final String envPath;

    private DecisionIOFile(String envPath) {
        this.envPath = envPath;
    }

    @Override
    public boolean exists() {
        return ResourceIOUtils.exist(envPath);
    }

    @Override
    public boolean isDirectory() {
        return ResourceIOUtils.isDirectory(envPath);
    }

    @Override
    public String getName() {
        return ResourceIOUtils.getName(envPath);
    }

    @Override
    public String getEnvPath() {
        return envPath;
    }

    @Override
    public boolean createNewFile() {
        // Reports true without looking at any outcome of the create call.
        ResourceIOUtils.createFile(envPath);
        return true;
    }

    @Override
    public boolean createNewDirectory() {
        ResourceIOUtils.createDirectory(envPath);
        return true;
    }

    @Override
    public List<DPIOFile> listFiles() {
        // Each entry's full path is converted to system separators and then cut back to its
        // env-relative form before it is wrapped.
        return Arrays.stream(ResourceIOUtils.listEntry(envPath))
                .map(entry -> getEnvPath(FilenameUtils.separatorsToSystem(entry.getPath()))).map(DecisionIOFile::of)
                .collect(Collectors.toList());
    }

    private String getEnvPath(String fullPath) {
        // Keeps the path from the first "dpworks" onward, e.g. "/opt/app/dpworks/a/b" becomes
        // "dpworks/a/b"; if the path lacks it, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return fullPath.substring(fullPath.indexOf("dpworks"));
    }

    @Override
    public boolean renameTo(DPIOFile newFile) {
        // Both paths are normalized without a trailing separator, so "dpworks/a/" and "dpworks/a"
        // name the same entry.
        return ResourceIOUtils.renameTo(FilenameUtils.normalizeNoEndSeparator(envPath), FilenameUtils.normalizeNoEndSeparator(newFile.getEnvPath()));
    }

    @Override
    public boolean moveToDirectory(DPIOFile destFile) throws IOException {
        // A move is a copy followed by deleting the source; if the copy throws, the delete never
        // runs and the source stays.
        ResourceIOUtils.copy(envPath, destFile.getEnvPath());
        ResourceIOUtils.delete(envPath);
        return true;
    }

    @Override
    public boolean copyToDirectory(DPIOFile destFile) throws IOException {
        ResourceIOUtils.copy(envPath, destFile.getEnvPath());
        return true;
    }

    @Override
    public boolean remove() {
        return ResourceIOUtils.delete(envPath);
    }

    @Override
    public DPIOFile getParentFile() {
        String parent = ResourceIOUtils.getParent(envPath);
        return of(parent);
    }

    @Override
    public void read(InputStreamHandler inputStreamHandler) {
        // try-with-resources closes the stream after the handler runs; any exception, including an
        // IOException from the handler, is logged and swallowed, so the caller gets no failure
        // signal.
        try (InputStream inputStream = ResourceIOUtils.read(envPath)) {
            inputStreamHandler.handle(inputStream);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] bytes) {
        ResourceIOUtils.write(envPath, bytes);
    }

    public static DecisionIOFile of(String envPath) {
        return new DecisionIOFile(envPath);
    }
}
