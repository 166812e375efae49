/*
 * Benchmarks sequential disk write and read throughput in a folder given as the first argument,
 * with the method chosen by the second argument. For each chunk size in lenArr, a write step
 * creates a new 1 GiB file through a memory map, a FileChannel or the dd command. A read step then
 * reads that same file back with the same chunk size, so the list of files built while writing is
 * indexed by the same position while reading. The Java paths drop the Linux page cache between
 * writing and reading, while the dd path asks dd for direct I/O. Timings and speeds go to standard
 * output, and the test files are deleted at JVM shutdown.
 */
package com.lorbenex.polars.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * One click to test the disk read and write performance
 * <p>
 * It contains three methods: mmap, fileChannel, dd
 * you can use "mmap", "fc", or "dd" as the second
 * parameter
 * <p>
 * dd command with a parameter of "iflag = direct" for reading,
 * and a parameter of "oflag = direct" for writing can
 * bypass the os layer cache, which is different from the
 * above two Java api methods
 */
public class DiskMark {
    /**
     * 1 GiB (2^30 bytes): the size of every file written by the Java paths and of every mapped
     * region.
     */
    private static final int MAP_SIZE = 1024 * 1024 * 1024;
    /**
     * Chunk sizes in bytes, from 32 B up to 1 GiB, each a power of two that divides MAP_SIZE
     * exactly; mmapRead needs this, since a size leaving a shorter tail would make its final get
     * throw BufferUnderflowException.
     */
    private static final int[] lenArr = {32, 64, 128, 512, 1024, 2048, 4096, 8192, 16384, 512 * 1024, 128 * 1024 * 1024, 1024 * 1024 * 1024};

    public static void main(String[] args) throws Exception {
        // Both arguments are required: args[0] is the folder for the test files, and args[1] is
        // mmap, fc or dd.
        if (args.length < 2) {
            throw new IllegalStateException("Insufficient arguments. Need parameter0 of folder path to be tested. Need parameter1 of write method");
        }
        switch (args[1]) {
            case "mmap":
                List<File> files = new ArrayList<>();
                for (int i : lenArr) {
                    System.out.println("============================== write length : " + i);
                    files.add(DiskMark.mmapWrite(args[0], i, true));
                }
                // The cache is dropped after all writes and before any read, so the reads are not
                // served from pages the writes just cached; on other systems this step is skipped.
                if (DiskMark.isLinux()) {
                    DiskMark.cleanPageCache();
                }
                for (int i = 0; i < lenArr.length; i++) {
                    int length = lenArr[i];
                    System.out.println("============================== read length : " + length);
                    DiskMark.mmapRead(files.get(i), length);
                }
                break;
            case "fc":
                List<File> files1 = new ArrayList<>();
                for (int i : lenArr) {
                    System.out.println("============================== write length : " + i);
                    files1.add(DiskMark.fileChannelWrite(args[0], i, true));
                }
                if (DiskMark.isLinux()) {
                    DiskMark.cleanPageCache();
                }
                for (int i = 0; i < lenArr.length; i++) {
                    int length = lenArr[i];
                    System.out.println("============================== read length : " + length);
                    DiskMark.fileChannelRead(files1.get(i), length);
                }
                break;
            case "dd":
                // The dd path needs Linux and skips the cache drop, because dd is run with direct
                // I/O flags.
                if (!DiskMark.isLinux()) {
                    throw new UnsupportedOperationException("This test only support for Linux OS");
                }
                List<File> files2 = new ArrayList<>();

                for (int i : lenArr) {
                    System.out.println("============================== write length : " + i);
                    files2.add(DiskMark.ddFileWrite(args[0], i, true));
                }
                for (int i = 0; i < lenArr.length; i++) {
                    int length = lenArr[i];
                    System.out.println("============================== read length : " + length);
                    DiskMark.ddFileRead(files2.get(i), length);
                }
                break;
            default:
                throw new IllegalStateException("cannot resolve write method " + args[1]);
        }
    }

    private static void mmapRead(File file, int chunkSize) throws IOException {
        long start;
        int length;
        try (FileChannel fileChannel = new RandomAccessFile(file, "r").getChannel()) {
            // The whole MAP_SIZE region is mapped before the clock starts, so the mapping call is
            // outside the measured time.
            MappedByteBuffer mb = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, MAP_SIZE);
            byte[] arr = new byte[chunkSize];
            start = System.currentTimeMillis();
            length = mb.capacity();
            // Each get copies chunkSize bytes, and a new array is allocated per chunk, so
            // allocation is part of the timing; a 4096-byte chunk makes 262144 gets over 1 GiB.
            while (mb.hasRemaining()) {
                mb.get(arr);
                arr = new byte[chunkSize];
            }
        }
        long end = System.currentTimeMillis();
        // Speed is bytes / 1000 / ms, which equals decimal MB/s: 1073741824 bytes in 2000 ms
        // prints about 536.87. A zero elapsed time prints Infinity, because the division is done
        // in double.
        System.out.println("mmap read cost : " + (end - start) + " ms, speed: " + length / 1000.0 / (end - start) + " MB/s");

    }

    private static File mmapWrite(String rootPath, int chunkSize, boolean autoClean) throws IOException {
        Random random = new Random();
        // The random data is generated before the clock starts, so only copying into the mapping
        // and forcing it are timed.
        byte[] bytes = new byte[MAP_SIZE];
        random.nextBytes(bytes);

        File file = getRandomFile(rootPath, autoClean);

        long s = System.currentTimeMillis();


        try (FileChannel fileChannel = new RandomAccessFile(file, "rw").getChannel()) {
            // Mapping read-write from offset 0 with MAP_SIZE makes the new file 1 GiB long.
            MappedByteBuffer mb = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, MAP_SIZE);
            int capacity = mb.capacity();
            for (int length = 0; length < capacity; length += chunkSize) {
                // The last chunk is clamped to what is left of the capacity; with the sizes in
                // lenArr it is always a full chunk.
                int size = length + chunkSize > capacity ? capacity - length : chunkSize;
                mb.put(bytes, length, size);
            }
            // force writes the mapped pages to the device before the end time is taken, so the
            // result includes the flush.
            mb.force();
        }

        long e = System.currentTimeMillis();

        System.out.println("mmap write cost: " + (e - s) + " ms, speed: " + MAP_SIZE / 1000.0 / (e - s) + " MB/s");
        return file;
    }

    private static void fileChannelRead(File file, int chunkSize) throws IOException {
        // Unlike mmapRead, the clock starts before the file is opened.
        long start = System.currentTimeMillis();
        long length = 0;
        try (FileChannel fileChannel = new RandomAccessFile(file, "r").getChannel()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(chunkSize);
            int len;
            do {
                // Counts the bytes each read returns until -1 marks end of file; clear resets the
                // buffer so the next read fills it from the start.
                len = fileChannel.read(byteBuffer);
                if (len > 0) {
                    length += len;
                }
                byteBuffer.clear();
            } while (len != -1);
        }
        long end = System.currentTimeMillis();
        System.out.println("FileChannel read cost : " + (end - start) + " ms, speed: " + length / 1000.0 / (end - start) + " MB/s");
    }

    private static File fileChannelWrite(String rootPath, int chunkSize, boolean autoClean) throws IOException {
        Random random = new Random();
        byte[] bytes = new byte[MAP_SIZE];
        random.nextBytes(bytes);

        File file = getRandomFile(rootPath, autoClean);

        long s = System.currentTimeMillis();
        try (FileChannel fileChannel = new RandomAccessFile(file, "rw").getChannel()) {
            ByteBuffer b;
            // The loop header runs write after the body wraps the next slice, and advances length
            // by the bytes actually written, so a partial write continues from where it stopped on
            // the next pass.
            for (int length = 0; length < MAP_SIZE; length += fileChannel.write(b)) {
                int writeLength = Math.min(MAP_SIZE - length, chunkSize);
                b = ByteBuffer.wrap(bytes, length, writeLength);
            }
            // force(true) flushes both data and file metadata before the end time is taken.
            fileChannel.force(true);
        }
        long e = System.currentTimeMillis();
        System.out.println("FileChannel write cost: " + (e - s) + " ms, speed: " + MAP_SIZE / 1000.0 / (e - s) + " MB/s");

        return file;
    }

    private static File ddFileWrite(String rootPath, int chunkSize, boolean autoClean) throws IOException {
        File file = getRandomFile(rootPath, autoClean);

        // dd writes chunkCount blocks of chunkSize bytes, 1 GiB in total; 4096 gives 262144
        // blocks. The data is zeros from /dev/zero rather than random bytes, and oflag=direct asks
        // for writes that bypass the page cache.
        int chunkCount = 1024 * 1024 * 1024 / chunkSize;

        Process process = Runtime.getRuntime().exec(new String[]{"dd", "if=/dev/zero", "of=" + file.getAbsolutePath(), "bs=" + chunkSize, "count=" + chunkCount, "oflag=direct"});
        // Standard output is drained first, then standard error, where dd prints its transfer
        // summary; the method returns once both streams end and does not read the exit code.
        try (InputStream inputStream = process.getInputStream()) {
            printInputStream(inputStream);
        }
        try (InputStream inputStream = process.getErrorStream()) {
            printInputStream(inputStream);
        }
        return file;
    }

    private static void ddFileRead(File file, int chunkSize) throws IOException {
        // Reads the whole file in blocks of chunkSize into /dev/null with iflag=direct; dd itself
        // reports the time and speed.
        Process process = Runtime.getRuntime().exec(new String[]{"dd", "if=" + file.getAbsolutePath(), "of=/dev/null", "bs=" + chunkSize, "iflag=direct"});
        try (InputStream inputStream = process.getInputStream()) {
            printInputStream(inputStream);
        }
        try (InputStream inputStream = process.getErrorStream()) {
            printInputStream(inputStream);
        }
    }

    private static void printInputStream(InputStream inputStream) throws IOException {
        // Echoes each UTF-8 line until end of stream; closing the stream is left to the caller.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String readLine;
        while ((readLine = bufferedReader.readLine()) != null) {
            System.out.println(readLine);
        }
    }

    private static void cleanPageCache() throws IOException {
        if (isLinux()) {
            // the redirect needs a shell, so both steps run through sh
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", "sync && echo 1 > /proc/sys/vm/drop_caches"});
            try {
                // waitFor blocks until the shell exits. Writing drop_caches normally needs root,
                // and a non-zero exit is only reported, so the benchmark still goes on.
                int exitCode = process.waitFor();
                if (exitCode != 0) {
                    System.out.println("Page cache was not dropped, exit code: " + exitCode);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into an IOException
                // for the caller.
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while dropping the page cache", e);
            }
        } else {
            throw new UnsupportedEncodingException("This method only support for linux OS");
        }

    }

    private static File getRandomFile(String rootPath, boolean autoClean) {
        // A random UUID name keeps the files for each chunk size and method apart inside rootPath.
        String fileName = UUID.randomUUID().toString();

        File file = new File(rootPath).toPath().resolve(fileName).toFile();

        if (autoClean) {
            // One shutdown hook per file deletes it when the JVM exits normally; main always
            // passes true, so no test file is left behind unless the JVM is killed.
            Runtime.getRuntime().addShutdownHook(new Thread(file::delete));
        }
        return file;
    }

    private static boolean isLinux() {
        // Case-insensitive match on the os.name system property.
        return System.getProperty("os.name").toLowerCase().contains("linux");
    }
}
