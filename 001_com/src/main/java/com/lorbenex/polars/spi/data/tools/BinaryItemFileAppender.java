/*
 * Buffers BinaryItem records in a bounded queue, writes them from one background task into a
 * series of files, then reads them back by time range. Producers call add or safeClose to offer
 * items. run, submitted to the executor in the constructor, polls the queue, opens a
 * timestamp-named file when none is open, writes each item as a compressed record through
 * IOHelper, and starts a new file once the current one grows past archiveSize. getToBytes lists
 * the matching files, sorts them by the timestamp in their names and walks their records with
 * IOHelper. The volatile flags are shared between producer threads and the writer task.
 */
package com.lorbenex.polars.spi.data.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支持多文件追加写入字节数组,并在构造完成后提供迭代器快速读取内部内容(如需重复读取内容,确保硬盘上此目录下文件不被删除),文件以时间戳+name_标识
 */

public class BinaryItemFileAppender implements Runnable, Closeable {
    public static final String DEFAULT_PREFIX = "pbf";
    private static final Logger LOGGER = LoggerFactory.getLogger(BinaryItemFileAppender.class);
    /**
     * Default size in bytes (1 GiB) after which the writer closes the current file and opens a new
     * one for the next item.
     */
    public static long ARCHIVE_LIMIT = 1024 * 1024 * 1024L;
    /**
     * Default queue capacity, 16384 items; when the queue is full, add waits in 100 ms steps while
     * the writer is running.
     */
    public static int DEFAULT_CACHE_SIZE = 16 *1024;
    public static String POLARS_BINARY_EXTENSION = "pbe";
    private final Path folder;
    private final String fileName;
    private final String uniquePrefix;
    private final String uniqueExtension;
    private final String name;
    private final boolean autoFlush;
    /**
     * The check runs after each write, so a file can exceed this many bytes by up to one record
     * before it is closed.
     */
    private final long archiveSize;
    /**
     * Future of the run task; once it is done, the writer is treated as gone whatever
     * consumerIsRunning says.
     */
    private final Future<?> doneResult;
    /**
     * Name of the file being written, kept for the error messages in run.
     */
    private String currentWritingFullName;
    private BlockingQueue<BinaryItem> cache;
    private ExecutorService service;
    private FileChannel currentFileChannel = null;
    /**
     * Set by close and safeClose. add rejects new items once it is set, and run uses it to give up
     * after a long stretch of empty polls.
     */
    private volatile boolean closed = false;
    /**
     * True only while run is executing. It starts false, so an item offered to an already full
     * queue before the task begins is dropped.
     */
    private volatile boolean consumerIsRunning = false;
    /**
     * Makes checkThreadIsDown log the task's exit reason only once.
     */
    private volatile boolean isPrintExitReason = false;
    /**
     * Written only by the writer task; it counts every record written, including the end item.
     */
    private volatile long writeItemCount = 0L;

    /**
     * Requires the folder to exist and starts the writer task at once, so the instance is live as
     * soon as it is built.
     */
    private BinaryItemFileAppender(String name, Path folder, String uniquePrefix, String fileName, boolean autoFlush, String uniqueExtension, long archiveSize, int cacheSize, ExecutorService service) {
        Preconditions.checkArgument(folder.toFile().exists(), "The folder:[{}] not exist", folder.toString());
        this.folder = folder;
        this.fileName = fileName;
        this.uniquePrefix = uniquePrefix;
        this.name = name;
        this.archiveSize = archiveSize;
        this.uniqueExtension = uniqueExtension;
        this.cache = new ArrayBlockingQueue<>(cacheSize);
        this.service = service;
        this.doneResult = this.service.submit(this);
        this.autoFlush = autoFlush;
    }

    /**
     * Uses the pbf prefix, the pbe extension and autoFlush true, which skips force after each
     * write.
     */
    private BinaryItemFileAppender(String name, Path folder, String fileName, long archiveSize, int cacheSize, ExecutorService service) {
        this(name, folder, DEFAULT_PREFIX, fileName, true, POLARS_BINARY_EXTENSION, archiveSize, cacheSize, service);
    }

    /**
     * unique file name
     *
     * @param prefix the prefix of the file name
     * @param name   files are filtered by this name, so it should be unique
     * @param extension the extension of the recoded file.
     * @return file name
     */
    public static String fileName(String prefix, String name, String extension) {
        // Example: prefix pbf, name orders and extension pbe give pbf_<current millis>_orders.pbe.
        // The middle part is what parseFileCreationTimestamp reads and what getToBytes sorts by.
        return prefix + "_" + System.currentTimeMillis() + "_" + name + "." + extension;
    }

    public static long parseFileCreationTimestamp(String fileName) {
        try {
            // Takes the second '_'-separated part, so pbf_1000_orders.pbe gives 1000. A second
            // part that is not a number becomes IllegalArgumentException.
            return Long.parseLong(fileName.split("_")[1]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("name:" + fileName, e);
        }
    }

    public static String parseFileName(String fileName) {
        try {
            // Returns the third '_'-separated part up to its first dot. pbf_1000_orders.pbe gives
            // orders, while a name such as my_orders comes back as my.
            return fileName.split("_")[2].split("\\.")[0];
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("name:" + fileName, e);
        }
    }

    public static BinaryItemFileAppender create(String name, Path folder, String uniquePrefix, String fileName, boolean autoFlush, String uniqueExtension, long archiveSize, int cacheSize, ExecutorService service) {
        return new BinaryItemFileAppender(name, folder, uniquePrefix, fileName, autoFlush, uniqueExtension, archiveSize, cacheSize, service);
    }

    public static BinaryItemFileAppender create(String name, Path folder, String fileName, long archiveSize, int cacheSize, ExecutorService service) {
        return new BinaryItemFileAppender(name, folder, fileName, archiveSize, cacheSize, service);
    }

    public static BinaryItemFileAppender create(String name, Path folder, String fileName, ExecutorService service) {
        return create(name, folder, fileName, ARCHIVE_LIMIT, DEFAULT_CACHE_SIZE, service);
    }

    /**
     * Reports the writer alive only when the flag is set and its Future is not done. A set flag
     * with a finished Future is logged and treated as stopped.
     */
    private boolean checkConsumerIsRunning() {
        boolean theadIsDown = checkThreadIsDown();
        if (consumerIsRunning) {
            if (theadIsDown) {
                LOGGER.warn("Consumer thread is done, but state is running");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the writer Future. On the first call after the Future finishes, it logs the task's
     * result or the exception it ended with.
     */
    private boolean checkThreadIsDown() {
        if (doneResult.isDone()) {
            if (!isPrintExitReason) {
                try {
                    Object result = doneResult.get();
                    LOGGER.error("Binary array store:[" + name + "] exit, result is : " + result);
                } catch (Throwable e) {
                    LOGGER.error("Binary array store:[" + name + "] exit by Exception", e);
                } finally {
                    isPrintExitReason = true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Marks the store closed and hands the executor to Utils.closeExecutorService. Unlike
     * safeClose, it neither queues an end item nor waits for the queue to drain.
     */
    @Override
    public void close() {
        this.closed = true;
        Utils.closeExecutorService(this.service);
    }

    /**
     * True once the writer has taken every queued item; the last item taken may still be in the
     * middle of being written.
     */
    public boolean isEmptyCache() {
        return this.cache.isEmpty();
    }

    /**
     * Throws once the store is closed. safeClose calls add0 directly, so its end item still gets
     * in.
     */
    public void add(BinaryItem data) {
        Preconditions.checkArgument(!closed, "The binary array store:[%s] is closed", name);
        add0(data);
    }

    private void add0(BinaryItem data) {
        Preconditions.checkNotNull(data);
        try {
            // A full queue with no running writer would never drain, so the item is dropped at
            // once instead of waiting.
            if (cache.remainingCapacity() == 0) {
                if (!checkConsumerIsRunning()) {
                    LOGGER.error("Recorder:[{}] waiting queue is full, and item consumer is not running. Throw the binary item. ", name);
                    return;
                }
            }
            // Waits in 100 ms slices so that a writer which stops while the queue is full is
            // noticed and the item is dropped, instead of blocking without end.
            while (!cache.offer(data, 100, TimeUnit.MILLISECONDS)) {
                if (!checkConsumerIsRunning()) {
                    LOGGER.error("Recorder:[{}] waiting queue is full, and item consumer is not running. Throw the binary item. ", name);
                    return;
                }
                LOGGER.warn("Recorder:[{}] waiting queue is full!", name);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the item is dropped.
            Thread.currentThread().interrupt();
            LOGGER.info("Recorder:[" + name + "] finished");
        } catch (Exception e) {
            // Any other failure is logged and the item is dropped; add0 does not rethrow it.
            LOGGER.warn("Recorder:[" + name + "] got error", e);
        }
    }

    public Iterator<BinaryItem> getToBytes() {
        return getToBytes(0, Long.MAX_VALUE);
    }

    /**
     * Returns records with startTime <= timestamp < endTime. Files are opened lazily, one at a
     * time, in creation order.
     */
    public Iterator<BinaryItem> getToBytes(long startTime, long endTime) {

        File[] files = folder.toFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // Files are matched by the "_" + fileName + "." + extension ending of their names.
                if (!name.endsWith("_" + fileName + "." + uniqueExtension)) {
                    return false;
                }
                long createTime = parseFileCreationTimestamp(name);
                // Skips files created after endTime. A file created earlier can still hold later
                // records, which the iterator cuts off by record timestamp.
                if (createTime > endTime) {
                    return false;
                }
                return true;
            }
        });

        // Sorting by the timestamp in each name keeps records in write order across rolled files.
        Arrays.sort(files, Comparator.comparingLong(o -> parseFileCreationTimestamp(o.getName())));
        return new AbstractIterator<BinaryItem>() {
            private int count = 0;
            private FileChannel fileChannel;
            private IOHelper helper = new IOHelper();

            @Override
            protected BinaryItem computeNext() {
                // Runs only on the first call, since fileChannel is never set back to null. It
                // opens the first file and moves its position to the first record at or after
                // startTime. With no files, fileChannel stays null and iteration ends.
                if (fileChannel == null && count < files.length) {
                    try {
                        fileChannel = IOUtils.createRandomAccessFileChannel(files[count].toPath(), "r");
                        helper.skipStart(fileChannel, startTime, files[count].getName());

                    } catch (IOException e) {
                        throw new IllegalStateException("Open:" + files[count].getAbsolutePath(), e);
                    }
                }
                if (fileChannel == null) {
                    endOfData();
                } else {
                    try {
                        BinaryItem read = helper.read(fileChannel);
                        // A null read means the current file is used up. The loop closes it, moves
                        // to the next file, skips that file's early records and reads again, until
                        // a record is found or the files run out.
                        while (read == null) {
                            fileChannel.close();
                            ++count;
                            if (count < files.length) {
                                try {
                                    fileChannel = IOUtils.createRandomAccessFileChannel(files[count].toPath(), "r");
                                    helper.skipStart(fileChannel, startTime, files[count].getName());
                                    read = helper.read(fileChannel);
                                } catch (IOException e) {
                                    throw new IllegalStateException("Open:" + files[count].getAbsolutePath(), e);
                                }

                            } else {
                                break;
                            }
                        }
                        if (read == null) {
                            endOfData();
                        } else {
                            // The end bound is exclusive. The first record at or after endTime
                            // ends the whole iteration, and any later records and files are not
                            // read.
                            if (read.getTimestamp() >= endTime) {
                                fileChannel.close();
                                endOfData();
                            } else {
                                return read;
                            }
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException("Path:" + files[count].getAbsolutePath(), e);
                    }
                }
                return null;
            }
        };
    }

    public long getWriteItemCount() {
        return writeItemCount;
    }

    @Override
    public void run() {
        // Marks the writer live; add0 checks this flag whenever the queue is full.
        consumerIsRunning = true;
        try {
            IOHelper writer = new IOHelper();
            int errorCount = 0;
            int closeCount = 0;
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // The one-second poll lets the loop notice interruption and the closed flag
                    // when no items arrive.
                    BinaryItem take = cache.poll(1, TimeUnit.SECONDS);
                    if (take == null) {
                        if (closed) {
                            // After closing, each empty poll is counted, and the writer gives up
                            // on the 1026th, about 1026 seconds without an end item. The counter
                            // is never reset by a later item.
                            if (closeCount++ > 1024) {
                                LOGGER.error("The " + name + " store is closed but the writing waiting end item time out");
                                break;
                            }
                        }
                    } else {
                        // A new file is opened lazily on the first item after start or after a
                        // roll, so its name carries the time that item arrived, not the time of
                        // the roll.
                        if (currentFileChannel == null) {
                            try {
                                currentWritingFullName = fileName(uniquePrefix, fileName, uniqueExtension);
                                // A missing folder throws IllegalStateException, which the loop's
                                // general catch counts as an error. That item is lost, and the
                                // next item tries to open the file again.
                                Preconditions.checkState(folder.toFile().exists(), "The folder:[%s] not exist", folder.toString());
                                currentFileChannel = IOUtils.createRandomAccessFileChannel(folder.resolve(currentWritingFullName), "rw");
                            } catch (IOException e) {
                                throw new IllegalStateException("Open " + name + " recorder file:" + folder.resolve(currentWritingFullName).toString(), e);
                            }
                        }

                        writer.writer(currentFileChannel, take);
                        ++writeItemCount;
                        // With autoFlush off, each record is forced to the storage device,
                        // metadata included, before the next item is taken.
                        if (!autoFlush) {
                            currentFileChannel.force(true);
                        }
                        // The end item is written like any other record before the loop stops.
                        // IOHelper.read later returns it as a plain BinaryItem, not as an EndItem.
                        if (take instanceof BinaryItem.EndItem) {
                            LOGGER.info("Binary array store:[" + name + "] writer task end");
                            break;
                        }
                        // Example: with a 1000-byte limit and a file at 990 bytes, a 117-byte
                        // record takes it to 1107, and only then is it closed.
                        if (currentFileChannel.position() > archiveSize) {
                            currentFileChannel.close();
                            currentFileChannel = null;
                        }
                    }

                } catch (InterruptedException e) {
                    // Interruption ends the writer without draining the queue; items still queued
                    // stay unwritten.
                    LOGGER.warn("Binary array store:[" + name + "] got interrupted.To send a end item better", e);
                    break;
                } catch (Exception e) {
                    LOGGER.error("Write " + name + " got error.", e);
                    // Errors are counted over the whole run, not consecutively; the writer stops
                    // at the 1025th.
                    errorCount++;
                    if (errorCount > 1024) {
                        LOGGER.error("Write " + name + " got  too  many errors,finishing the recorder now");
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            LOGGER.error(name + " file got error", e);
        } finally {
            // Clearing the flag first lets producers waiting on a full queue see that the writer
            // has ended and drop their items.
            consumerIsRunning = false;
            try {
                if (currentFileChannel != null) {
                    currentFileChannel.close();
                }
            } catch (Throwable e) {
                LOGGER.error("Closing " + name + " file:" + folder.resolve(currentWritingFullName).toString(), e);
            }
        }
    }

    public void safeClose(int waitMs) {
        safeClose(BinaryItem.EndItem.generalEndItem(), waitMs);
    }

    /**
     * Marks the store closed and queues endItem through add0, which skips the closed check in add.
     * It then waits for the writer to take everything queued before handing the executor to
     * Utils.closeExecutorService.
     */
    public void safeClose(BinaryItem.EndItem endItem, int waitMs) {
        this.closed = true;
        add0(endItem);
        // Waits at least 10 ms; for example, waitMs 0 becomes 10. The queue is checked after every
        // 1 ms sleep.
        waitMs = Math.max(10, waitMs);
        long start = System.currentTimeMillis();
        while (!isEmptyCache()) {
            if (System.currentTimeMillis() - start > waitMs) {
                break;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!isEmptyCache()) {
            LOGGER.warn("{} waiting the writer consume data timeout:[{}]ms,close it directly", name, waitMs);
        }
        Utils.closeExecutorService(this.service);
    }

    /**
     * Reads and writes the record layout shared by the writer and the iterator. Its header buffer
     * is reused across calls, so each reader or writer needs its own instance, as run and
     * getToBytes each create.
     */
    public static class IOHelper {
        // header: type byte, timestamp, original length, compressed length
        public static final int hl = 17;

        private final ByteBuffer header = ByteBuffer.allocate(hl);

        /**
         * The header is 1 + 8 + 4 + 4 = 17 bytes, so a payload that compresses to 100 bytes takes
         * 117 bytes on disk. getTimestamp is called here, so items that use the default report the
         * write time.
         */
        public void writer(FileChannel fileChannel, BinaryItem take) throws IOException {
            byte[] data = take.covert();
            int length = data.length;
            byte[] compress = Utils.compress(data);
            ByteBuffer buffer = ByteBuffer.allocate(hl + compress.length);
            buffer.put((byte) 0)
            .putLong(take.getTimestamp())
            .putInt(length)
            .putInt(compress.length)
            .put(compress);
            buffer.flip();
            fileChannel.write(buffer);
        }

        /**
         * Returns null when the position is at the end of the channel, which the iterator takes as
         * the end of the file. Otherwise it reads one header and the compressed bytes after it,
         * then decompresses them to the stored original length.
         */
        public BinaryItem read(FileChannel fileChannel) throws IOException {
            if(fileChannel.size() == fileChannel.position()) {
                return null;
            }else {
                header.clear();
                fileChannel.read(header);
                header.flip();
                // The type byte is read past and not checked.
                header.get();
                long timestamp = header.getLong();
                int originalLength = header.getInt();
                int compressedLength = header.getInt();
                ByteBuffer compressed = ByteBuffer.allocate(compressedLength);
                fileChannel.read(compressed);
                // The returned item keeps the stored timestamp rather than the default current
                // time.
                byte[] decompress = Utils.decompress(compressed.array(), originalLength);
                return new BinaryItem() {
                    @Override
                    public long getTimestamp() {
                        return timestamp;
                    }

                    @Override
                    public byte[] covert() {
                        return decompress;
                    }
                };
            }
        }

        /**
         * Moves the position to the start of the first record whose timestamp is at or after
         * startTimestamp, or to the end if there is none. Example: with startTimestamp 500 and a
         * first record stamped 400 with a 50-byte payload, the header is read up to position 17,
         * the payload is skipped to 67, and the next header is read from there.
         */
        public void skipStart(FileChannel fileChannel, long startTimestamp, String fileName) throws IOException {
            if(fileChannel.size() == 0) {
                return;
            }
            while (true) {
                if (fileChannel.size() > fileChannel.position()) {
                    header.clear();
                    fileChannel.read(header);
                    header.flip();
                    header.get();
                    long timestamp = header.getLong();
                    header.getInt();
                    int compressedLength = header.getInt();

                    if (timestamp >= startTimestamp) {
                        // Steps back over the header just read so that the next read sees the
                        // whole record.
                        fileChannel.position(fileChannel.position() - hl);
                        return;
                    }else {
                        long newPosition = fileChannel.position() + compressedLength;
                        fileChannel.position(newPosition);
                    }
                }else {
                    break;
                }
            }
        }
    }

}
