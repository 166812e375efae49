/*
 * Base for the ways the native query engine is hosted, with subclasses supplying keepAlive.
 * Subclasses share the building of startup arguments and a closer that close() drains. parse maps
 * a mode string to a ServiceMode. Either config text or a config file path must be set before
 * startup args are built.
 */
package com.lorbenex.polars.execution.cpp.service;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NativeQueryService implements Closeable {

    public enum ServiceMode {
        /**
         * native polar服务
         */
        IPC, SINGLE_PROCESS, DEBUG
    }

    /**
     * Matching is case-insensitive through toLowerCase, so "IPC" and "ipc" both give IPC; a null
     * mode throws NullPointerException, and an unknown mode throws IllegalArgumentException.
     */
    public static ServiceMode parse(String mode) {
        switch (mode.toLowerCase()) {
            case "ipc":
                return ServiceMode.IPC;
            case "single-process":
                return ServiceMode.SINGLE_PROCESS;
            case "debug":
                return ServiceMode.DEBUG;
            default:
                break;
        }
        throw new IllegalArgumentException("failed to resolve native service mode " + mode);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeQueryService.class);
    protected String config;
    protected String configFilePath;
    protected final Closer closer = Closer.create();

    public void setConfig(String config) {
        this.config = config;
    }

    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    /**
     * A set file path wins over config text; otherwise the text is written as UTF-8 to a new
     * temporary .toml file, which is deleted on JVM exit, and that file's path is passed instead.
     */
    protected List<String> buildStartupArgs() {
        List<String> args = new ArrayList<>();
        if (configFilePath != null) {
            args.add("--config=" + configFilePath);
        } else {
            // With neither a path nor config text set, startup fails here.
            Preconditions.checkNotNull(config);

            File tmpConfigFile;
            try {
                tmpConfigFile = File.createTempFile("native-config", ".toml");
                if (!tmpConfigFile.exists()) {
                    throw new RuntimeException("File " + tmpConfigFile.getAbsolutePath() + " does not exist.");
                }
                tmpConfigFile.deleteOnExit();

                try (FileOutputStream stream = new FileOutputStream(tmpConfigFile)) {
                    stream.write(config.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // IO errors are logged and rethrown unchecked, so callers of keepAlive see a
                // RuntimeException rather than an IOException.
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }

            args.add("--config=" + tmpConfigFile.getPath());
        }
        return args;
    }

    /**
     * Throws unless overridden; the IPC service overrides it, while the local and debug services
     * do not.
     */
    public boolean isAlive() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws unless overridden, as isAlive does; only the IPC service overrides it.
     */
    public void destroy() {
        throw new UnsupportedOperationException();
    }

    public abstract void keepAlive() throws IOException;

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
