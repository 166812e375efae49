/*
 * Carries out driver file operations and driver reloads on this node, then publishes each one as a
 * FileAction message on a single topic so other nodes repeat it through the same helpers. The
 * local step runs first, so an operation that throws is never published; a failed publish is only
 * logged, and the local change stays. The producer and consumer are created lazily on the first
 * publish and reused afterwards. The listener applies incoming actions and drops any message data
 * that is not a FileAction.
 */
package com.fr.data.driver.message;

import com.fr.data.driver.DriverLoaderManager;
import com.fr.data.driver.util.DriverJarFileHelper;
import com.fr.log.FineLoggerFactory;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineConsumer;
import com.fr.mq.api.FineProducer;
import com.fr.mq.impl.DefaultMessage;
import com.fr.mq.impl.ExcludeCurrentClientInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * 驱动文件操作：先在本节点执行，再通过消息队列让其他节点做同样的操作
 */
public class DriverFileSyncMQAdapter {

    /**
     * Single shared instance; the private constructor prevents others.
     */
    public static final DriverFileSyncMQAdapter KEY = new DriverFileSyncMQAdapter();

    private static final String TOPIC = "driver-file-sync";

    private volatile FineProducer producer;
    private volatile FineConsumer consumer;

    private DriverFileSyncMQAdapter() {
    }

    /**
     * Writes the bytes to the path relative to the work directory.
     */
    public void write(byte[] data, String path, boolean overwrite) throws IOException {
        doWrite(data, path, overwrite);
        // The whole byte array travels in the message, so every receiving node writes the same
        // content.
        publish(new FileAction(FileAction.WRITE, path, data, overwrite));
    }

    public void delete(String path) throws IOException {
        DriverJarFileHelper.delete(new File(DriverJarFileHelper.absolutePath(path)));
        publish(new FileAction(FileAction.DELETE, path, null, false));
    }

    public void createDir(String path) throws IOException {
        doCreateDir(path);
        publish(new FileAction(FileAction.CREATE_DIR, path, null, false));
    }

    public void removeDeletedJar(String dir) {
        DriverJarFileHelper.removeDeletedJar(new File(DriverJarFileHelper.absolutePath(dir)));
        publish(new FileAction(FileAction.REMOVE_DELETED, dir, null, false));
    }

    public void reloadDriverClassLoader(String driverName) {
        DriverLoaderManager.reload(driverName);
        publish(new FileAction(FileAction.RELOAD, driverName, null, false));
    }

    /**
     * When the file exists and overwrite is false, it is left untouched with no error, and the
     * caller still publishes the action. Otherwise missing parent directories are created, and
     * Files.write creates the file or truncates an existing one.
     */
    private static void doWrite(byte[] data, String path, boolean overwrite) throws IOException {
        File file = new File(DriverJarFileHelper.absolutePath(path));
        if (file.exists() && !overwrite) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent.getPath());
        }
        Files.write(file.toPath(), data);
    }

    private static void doCreateDir(String path) throws IOException {
        File dir = new File(DriverJarFileHelper.absolutePath(path));
        // An existing directory passes; the method throws only when mkdirs fails and the path is
        // still not a directory.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir.getPath());
        }
    }

    private void publish(FileAction action) {
        try {
            // The consumer is created only here, on this node's first publish.
            ensureConsumer();
            // Synchronizing on this keeps two threads from creating two producers.
            synchronized (this) {
                if (producer == null) {
                    producer = MessageQueueHubManager.applyForTopicService(TOPIC).createTopicProducer();
                }
            }
            producer.publish(new DefaultMessage<>(action));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Driver] Cannot tell other nodes about {} {}: {}", action.type, action.path, e.getMessage());
        }
    }

    private synchronized void ensureConsumer() {
        if (consumer != null) {
            return;
        }
        consumer = MessageQueueHubManager.applyForTopicService(TOPIC).createTopicConsumer();
        consumer.addInterceptor(ExcludeCurrentClientInterceptor.KEY);
        consumer.setListener(message -> {
            Serializable data = message.getData();
            if (data instanceof FileAction) {
                apply((FileAction) data);
            }
        });
    }

    /**
     * Unknown types fall through with no effect. An IOException is logged instead of being passed
     * back to the message layer. For RELOAD, the path field carries the driver name.
     */
    private static void apply(FileAction action) {
        try {
            switch (action.type) {
                case FileAction.WRITE:
                    doWrite(action.data, action.path, action.overwrite);
                    break;
                case FileAction.DELETE:
                    DriverJarFileHelper.delete(new File(DriverJarFileHelper.absolutePath(action.path)));
                    break;
                case FileAction.CREATE_DIR:
                    doCreateDir(action.path);
                    break;
                case FileAction.REMOVE_DELETED:
                    DriverJarFileHelper.removeDeletedJar(new File(DriverJarFileHelper.absolutePath(action.path)));
                    break;
                case FileAction.RELOAD:
                    DriverLoaderManager.reload(action.path);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("[Driver] Sync of {} {} failed: {}", action.type, action.path, e.getMessage());
        }
    }

    private static class FileAction implements Serializable {

        private static final long serialVersionUID = -2710985317713416023L;

        static final String WRITE = "write";
        static final String DELETE = "delete";
        static final String CREATE_DIR = "createDir";
        static final String REMOVE_DELETED = "removeDeleted";
        static final String RELOAD = "reload";

        private final String type;
        private final String path;
        private final byte[] data;
        private final boolean overwrite;

        FileAction(String type, String path, byte[] data, boolean overwrite) {
            this.type = type;
            this.path = path;
            this.data = data;
            this.overwrite = overwrite;
        }
    }
}
