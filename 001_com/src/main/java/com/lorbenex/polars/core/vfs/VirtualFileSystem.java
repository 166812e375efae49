/*
 * Hands out writers, readers, restructurers and cleaners for the virtual files of one path system,
 * keeping one VirtualFile per logical path in a cache backed by the metadata store. ensure loads a
 * path's serialized metadata on first use or creates an empty file. Every open method first
 * obtains the file through ensure and then takes its lock. Output and input take the read lock,
 * while restructure and GC try for the write lock for TIMEOUT milliseconds and return empty if it
 * is not granted. persist writes metadata back under the logical path, and the trash can is loaded
 * lazily from a fixed key.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.CRC32;
import com.lorbenex.polars.utils.Checksum;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileSystem {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileSystem.class);

    /**
     * Milliseconds to wait in the try-lock methods; static, so shared by every instance.
     */
    private static int TIMEOUT = 100;
    /**
     * Cache of loaded files; since each path maps to one instance, all callers share that
     * instance's lock.
     */
    private final ConcurrentHashMap<XPath, VirtualFile> fileMetaMap = new ConcurrentHashMap<>();

    private final MetaStore metaStore;
    private final XPathVFSystem pathSystem;
    private AtomicReference<TrashCan> trashCan = new AtomicReference<>();


    protected VirtualFileSystem(MetaStore metaStore, XPathVFSystem pathSystem) {
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
    }

    /**
     * Builds a new instance on every call; VirtualFileSystemManager is what keeps one per path
     * system.
     */
    public static VirtualFileSystem makeSureSingleVFS(MetaStore metaStore, XPathVFSystem fileSystem) {
        return new VirtualFileSystem(metaStore, fileSystem);
    }

    protected static FileChannel defaultOutput(Path path) throws IOException {
        return IOUtils.createRandomAccessFileChannel(path, "rw");
    }

    protected static Checksum defaultChecksum() {
        return new CRC32();
    }

    public XPathVFSystem getPathSystem() {
        return pathSystem;
    }

    /**
     * there are no synchronize block here
     *
     * @return trashcan summary all the delete trash.
     */
    public TrashCan getTrashCan() {
        // Two threads may both build a trash can here; compareAndSet keeps the first stored one
        // and both return it.
        if (trashCan.get() == null) {
            Optional<byte[]> optionalBytes = metaStore.getMetaData(pathSystem.getVFSTrashCan());
            TrashCan trash;
            if (optionalBytes.isPresent()) {
                try {
                    trash = PersistUtils.deserialize(optionalBytes.get(), outputStream -> TrashCan.deserialize(outputStream, pathSystem, metaStore));
                } catch (IOException e) {
                    throw new IllegalStateException("Open:" + pathSystem.getSchema().toString() + " trash can filed", e);
                }
            } else {
                trash = new TrashCan(pathSystem, metaStore);
            }
            trashCan.compareAndSet(null, trash);
        }
        return trashCan.get();
    }

    protected VirtualFile ensure(XPath path) {
        // computeIfAbsent loads or creates at most once per path while the entry stays cached.
        return fileMetaMap.computeIfAbsent(path, key -> {
            Optional<byte[]> metaData = metaStore.getMetaData(key);
            if (metaData.isPresent()) {
                VirtualFile virtualFile = null;
                try {
                    virtualFile = PersistUtils.deserialize(metaData.get(), VirtualFile::deserialize);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Get VFS from disk with block:{}", Arrays.toString(virtualFile.chunksBySerial.keySet().toArray()));
                    }
                    return virtualFile;
                } catch (IOException e) {
                    // The IOException is wrapped because the mapping function cannot throw checked
                    // exceptions.
                    throw new IllegalStateException(e);
                }
            } else {
                return VirtualFile.create(key);
            }
        });
    }

    protected boolean exists(XPath path) {
        // A cached file counts as existing even if its metadata was never persisted.
        if (fileMetaMap.containsKey(path)) {
            return true;
        } else {
            return metaStore.getMetaData(path).isPresent();
        }
    }

    /**
     * Checks the metadata store only, ignoring files that are cached but not yet persisted.
     */
    protected boolean persistExists(XPath path) {
        return metaStore.getMetaData(path).isPresent();
    }

    protected void persist(VirtualFile file) throws IOException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("VFS persist file:" + file.logicalPath);
            LOGGER.debug("VFS block:{}", Arrays.toString(file.chunksBySerial.keySet().toArray()));
        }
        // Metadata is keyed by the file's logical path, the same key ensure reads back.
        metaStore.putMetaData(file.logicalPath, PersistUtils.toByteArray(file::serialize));
    }

    public VirtualFileOutput openOutput(XPath path) {
        // Only relative logical paths are accepted.
        Preconditions.checkArgument(!path.isAbsolute());
        VirtualFile file = ensure(path);
        // Writers take the read lock, so several outputs can be open at once while restructure and
        // GC, which need the write lock, are held off.
        file.lockRead();
        return new VirtualFileOutput(file, pathSystem, this);
    }

    public Optional<VirtualFileOutput> tryOpenOutput(XPath path) throws InterruptedException {
        Preconditions.checkArgument(!path.isAbsolute());
        VirtualFile file = ensure(path);
        if (file.tryLockRead(TIMEOUT, TimeUnit.MILLISECONDS)) {
            return Optional.of(new VirtualFileOutput(file, pathSystem, this));
        } else {
            return Optional.empty();
        }
    }

    public Optional<VirtualFileReconstruction> openRestructure(XPath path) throws InterruptedException {
        VirtualFile file = ensure(path);
        if (file.tryLockWrite(TIMEOUT, TimeUnit.MILLISECONDS)) {
            return Optional.of(new VirtualFileReconstruction(this,
                    pathSystem, file, path));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Same steps as openInput, without the declared IOException.
     */
    public VirtualFileInput openHealthCheckup(XPath path) {
        VirtualFile file = ensure(path);
        file.lockRead();
        return new VirtualFileInput(file, pathSystem);
    }

    protected Optional<VirtualFileCleaner> openGC(XPath path) throws IOException, InterruptedException {
        VirtualFile file = ensure(path);
        if (file.tryLockWrite(TIMEOUT, TimeUnit.MILLISECONDS)) {
            // The cleaner receives an input from openInput, which takes the read lock after the
            // write lock is held here.
            return Optional.of(new VirtualFileCleaner(this, pathSystem, openInput(path), file));
        } else {
            return Optional.empty();
        }
    }

    /**
     * getTrashCan loads or creates the trash can before the tagged serials are passed on.
     */
    public void tag(List<Pair<XPath, Set<Long>>> trash) throws IOException {
        getTrashCan().tag(trash);
    }

    public VirtualFileInput openInput(XPath path) throws IOException {
        VirtualFile file = ensure(path);
        file.lockRead();
        return new VirtualFileInput(file, pathSystem);
    }

    public VirtualFileHelper getVirtualFile(XPath path) {
        return new VirtualFileHelper(ensure(path));
    }
}
