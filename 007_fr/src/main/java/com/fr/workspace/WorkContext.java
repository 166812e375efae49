/*
 * Holds the current workspace in a volatile static field, starting as a local workspace on the
 * platform's environment directory, and switches it with before and after events. It also provides
 * a file reader that resolves paths against whichever workspace is current at read time.
 */
package com.fr.workspace;

import com.fr.event.EventDispatcher;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.ExceptionHandler;
import com.fr.stable.ProductConstants;
import com.fr.workspace.engine.base.FineObjectPool;
import com.fr.workspace.resource.WorkResource;

import java.io.File;
import java.nio.file.Files;

/**
 * 当前工作空间
 */
public class WorkContext {

    private static volatile Workspace current = new LocalWorkspace(null);

    private static final WorkResource WORK_RESOURCE = path -> {
        try {
            File file = new File(getCurrent().getPath(), path);
            // A missing path or a directory yields an empty array, as does any read error after it
            // is logged, so callers never get null.
            return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new byte[0];
        }
    };

    private WorkContext() {
    }

    public static Workspace getCurrent() {
        return current;
    }

    /**
     * 切换工作空间
     */
    public static void switchTo(Workspace workspace) {
        // BeforeSwitch carries the old workspace and AfterSwitch the new one, fired around the
        // assignment.
        EventDispatcher.fire(WorkspaceEvent.BeforeSwitch, current);
        current = workspace;
        EventDispatcher.fire(WorkspaceEvent.AfterSwitch, workspace);
    }

    public static WorkResource getWorkResource() {
        return WORK_RESOURCE;
    }

    /**
     * @return 本机产品版本
     */
    public static String getVersion() {
        return GeneralUtils.getVersion();
    }

    /**
     * 本地工作空间, 操作对象取本机登记的实现
     */
    public static class LocalWorkspace implements Workspace {

        private final String path;

        /**
         * @param path 工作目录, 为空时使用平台的环境目录
         */
        public LocalWorkspace(String path) {
            this.path = path;
        }

        @Override
        public String getPath() {
            return path != null ? path : ProductConstants.getEnvHome();
        }

        @Override
        public boolean isLocal() {
            return true;
        }

        @Override
        public boolean isWarDeploy() {
            String envPath = getPath();
            // A path that is not an existing directory, such as a packed war file, counts as a war
            // deployment; a null environment path gives false.
            return envPath != null && !new File(envPath).isDirectory();
        }

        @Override
        public <T> T get(Class<T> type) {
            return FineObjectPool.getInstance().getServerPool().get(type);
        }

        @Override
        public <T> T get(Class<T> type, ExceptionHandler handler) {
            // The handler is ignored; the lookup is the same as in the one-argument form.
            return get(type);
        }
    }
}
