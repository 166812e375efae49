/*
 * Benchmarks an object storage service through its client by timing uploads, downloads, existence
 * checks and deletes, and writes each result line to a local report file. main builds the client
 * from the endpoint, id and secret arguments, and makes sure the fixed bucket exists. It then runs
 * the large-object test with the 128 MB array and then the 512 MB array, then the small-object
 * metadata test. Each measurement prints its line to standard output and returns it, so callers
 * can join the lines. doGc runs between steps.
 */
package com.lorbenex.polars.performance;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.OSSObject;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class OssBenchmark {
    /**
     * Bytes in one mebibyte (1048576), used both to size the payload arrays and to turn byte
     * counts into MB for the speed figures.
     */
    private static int MB = 1024 * 1024;
    private static String bucketName = "polars-test";
    private static String prefix = "test_performance/";
    /**
     * Both payload arrays are filled when the class loads, so the JVM needs 640 MB of heap for
     * them before main runs.
     */
    private static byte[] base512Bytes = new byte[512 * MB];
    private static byte[] base128Bytes = new byte[128 * MB];

    static {
        // One pass fills both arrays with the pattern 0,1,0,1,… and stops writing to the smaller
        // array after its 134217728 bytes, so the two payloads share the same prefix.
        for (int i = 0; i < base512Bytes.length; i++) {
            byte data = (byte) (i % 2);
            base512Bytes[i] = data;
            if (i < base128Bytes.length) {
                base128Bytes[i] = data;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        displayInfo();
        // Argument order, as printed by displayInfo: endpoint, access id, secret, and the path of
        // the report file.
        Preconditions.checkArgument(args.length == 4, "Need 4 args, please read info");
        Closer closer = Closer.create();
        OSS ossClient = new OSSClientBuilder().build(args[0], args[1], args[2]);
        // The client shutdown and the report stream flush-and-close are registered with the
        // closer, which is closed in the finally block whether or not a test throws.
        closer.register(ossClient::shutdown);
        FileOutputStream fileOutputStream = new FileOutputStream(new File(args[3]));
        closer.register(() -> {
            fileOutputStream.flush();
            fileOutputStream.close();
        });
        try {
            if (!ossClient.doesBucketExist(bucketName)) {
                ossClient.createBucket(bucketName);
            }
            // Each test's text is encoded as UTF-8 and written as soon as that test returns, so
            // results from tests that finished before a failure stay in the file.
            fileOutputStream.write(testSimpleBigUploadAndDownload(ossClient, bucketName, base128Bytes, 8).getBytes(StandardCharsets.UTF_8));
            doGc();
            fileOutputStream.write(testSimpleBigUploadAndDownload(ossClient, bucketName, base512Bytes, 8).getBytes(StandardCharsets.UTF_8));
            doGc();
            fileOutputStream.write(testMetaSpeed(ossClient, bucketName).getBytes(StandardCharsets.UTF_8));
        } finally {
            closer.close();
        }
    }

    /**
     * Asks for a collection and then pauses one second between measurements, so cleanup of the
     * previous run's buffers is less likely to fall inside the next timed section.
     */
    private static void doGc() throws InterruptedException {
        System.gc();
        Thread.sleep(1000);
    }

    /**
     * Measures request overhead on 10000 one-byte objects per thread count (1, 4 and 8). Each
     * group is uploaded, downloaded, checked for existence and deleted, and every step is timed
     * and reported.
     */
    private static String testMetaSpeed(OSS ossClient, String bucketName) throws Exception {
        String[] singleMulLittleFile = genObjectName(prefix + "testMulLittleSingleThread", 10000);
        StringBuilder resDesc = new StringBuilder();
        doGc();
        resDesc.append(simpleUploadData(ossClient, bucketName, new byte[]{1}, singleMulLittleFile, 1, 10000));
        doGc();
        String[] fourMulLittleFile = genObjectName(prefix + "testMulLittleFourThread", 10000);
        resDesc.append(simpleUploadData(ossClient, bucketName, new byte[]{1}, fourMulLittleFile, 4, 10000));
        doGc();
        String[] eightMulLittleFile = genObjectName(prefix + "testMulLittleEightThread", 10000);
        resDesc.append(simpleUploadData(ossClient, bucketName, new byte[]{1}, eightMulLittleFile, 8, 10000));
        doGc();
        // A read buffer of one byte fits each one-byte object, so each download reads its single
        // byte into the buffer.
        resDesc.append(simpleDownloadData(ossClient, bucketName, singleMulLittleFile, 1, 1));
        doGc();
        resDesc.append(simpleDownloadData(ossClient, bucketName, fourMulLittleFile, 4, 1));
        doGc();
        resDesc.append(simpleDownloadData(ossClient, bucketName, eightMulLittleFile, 8, 1));
        doGc();
        resDesc.append(isFileExist(ossClient, bucketName, singleMulLittleFile, 1));
        doGc();
        resDesc.append(isFileExist(ossClient, bucketName, fourMulLittleFile, 4));
        doGc();
        resDesc.append(isFileExist(ossClient, bucketName, eightMulLittleFile, 8));
        doGc();
        resDesc.append(deleteFile(ossClient, bucketName, singleMulLittleFile, 1));
        doGc();
        resDesc.append(deleteFile(ossClient, bucketName, fourMulLittleFile, 4));
        doGc();
        resDesc.append(deleteFile(ossClient, bucketName, eightMulLittleFile, 8));
        return resDesc.toString();
    }

    /**
     * Times one existence check per name, either in a plain loop or as one task per name on a
     * fixed pool. The speed is the number of checks per second, so 10000 checks in 2500 ms give
     * 4000/s.
     */
    private static String isFileExist(OSS ossClient, String bucketName, String[] objectNames, int threadNumber) throws Exception {
        long allTime = 0;
        if (threadNumber == 1) {
            long start = System.currentTimeMillis();
            for (int i = 0; i < objectNames.length; i++) {
                ossClient.doesObjectExist(bucketName, objectNames[i]);
            }
            allTime += System.currentTimeMillis() - start;
        } else {
            // The timer starts after the pool is built but before submission, so queueing time
            // counts. It stops once every future has completed.
            Future[] futures = new Future[objectNames.length];
            ExecutorService executorService = Executors.newFixedThreadPool(threadNumber);
            long start = System.currentTimeMillis();
            for (int i = 0; i < objectNames.length; i++) {
                int finalI = i;
                futures[i] = executorService.submit(() -> {
                    ossClient.doesObjectExist(bucketName, objectNames[finalI]);
                });
            }
            try {
                for (int i = 0; i < objectNames.length; i++) {
                    // Futures are awaited in submission order. A failed task surfaces here as an
                    // ExecutionException, which leaves the method after the pool is handed to
                    // Utils.closeExecutorService in the finally block.
                    futures[i].get();
                }
                allTime = System.currentTimeMillis() - start;
            } finally {
                Utils.closeExecutorService(executorService);
            }
        }
        String format = String.format("Oss simple check file is exist, number : %s, thread number : %s, cost time : %sms, speed : %s/s\n",
                objectNames.length, threadNumber, allTime, (double) objectNames.length / allTime * 1000);
        System.out.println(format);
        return format;
    }

    /**
     * Same timing scheme as isFileExist, but each task deletes its object. The deletes are timed
     * and reported, unlike those done by deleteObject.
     */
    private static String deleteFile(OSS ossClient, String bucketName, String[] objectNames, int threadNumber) throws Exception {
        long allTime = 0;
        if (threadNumber == 1) {
            long start = System.currentTimeMillis();
            for (int i = 0; i < objectNames.length; i++) {
                ossClient.deleteObject(bucketName, objectNames[i]);
            }
            allTime += System.currentTimeMillis() - start;
        } else {
            Future[] futures = new Future[objectNames.length];
            ExecutorService executorService = Executors.newFixedThreadPool(threadNumber);
            long start = System.currentTimeMillis();
            for (int i = 0; i < objectNames.length; i++) {
                int finalI = i;
                futures[i] = executorService.submit(() -> {
                    ossClient.deleteObject(bucketName, objectNames[finalI]);
                });
            }
            try {
                for (int i = 0; i < objectNames.length; i++) {
                    futures[i].get();
                }
                allTime = System.currentTimeMillis() - start;
            } finally {
                Utils.closeExecutorService(executorService);
            }
        }
        String format = String.format("Oss simple delete file, number : %s, thread number : %s, cost time: %sms, speed : %s/s\n",
                objectNames.length, threadNumber, allTime, (double) objectNames.length / allTime * 1000);
        System.out.println(format);
        return format;
    }

    /**
     * Uploads writeNum copies of data with 1, 4 and 8 threads, each into its own group of names.
     * It then downloads each group with the same thread count and removes all three groups.
     */
    private static String testSimpleBigUploadAndDownload(OSS ossClient, String bucketName, byte[] data, int writeNumber) throws Exception {
        String[] singleThread = genObjectName(prefix + "singleThread", writeNumber);
        String[] fourThread = genObjectName(prefix + "fourThread", writeNumber);
        String[] eightThread = genObjectName(prefix + "eightThread", writeNumber);
        StringBuilder resDesc = new StringBuilder();
        doGc();
        // 单线程上传
        resDesc.append(simpleUploadData(ossClient, bucketName, data, singleThread, 1, writeNumber));
        doGc();
        // 4 线程上传
        resDesc.append(simpleUploadData(ossClient, bucketName, data, fourThread, 4, writeNumber));
        doGc();
        // 8 线程上传
        resDesc.append(simpleUploadData(ossClient, bucketName, data, eightThread, 8, writeNumber));
        doGc();
        // 单线程下载
        resDesc.append(simpleDownloadData(ossClient, bucketName, singleThread, 1, data.length));
        doGc();
        // 4 线程下载
        resDesc.append(simpleDownloadData(ossClient, bucketName, fourThread, 4, data.length));
        doGc();
        // 8 线程下载
        resDesc.append(simpleDownloadData(ossClient, bucketName, eightThread, 8, data.length));
        // These deletions are not timed and add nothing to the returned report.
        deleteObject(ossClient, bucketName, singleThread);
        deleteObject(ossClient, bucketName, fourThread);
        deleteObject(ossClient, bucketName, eightThread);
        return resDesc.toString();
    }

    /**
     * Deletes the named objects one after another on the calling thread.
     */
    private static void deleteObject(OSS ossClient, String bucketName, String... objectNames) {
        for (int i = 0; i < objectNames.length; i++) {
            ossClient.deleteObject(bucketName, objectNames[i]);
        }
    }

    /**
     * Uploads objectName[i] for each i below writeNum, so the name array must hold exactly
     * writeNum entries. The check enforces this before any request is sent.
     */
    private static String simpleUploadData(OSS ossClient, String bucketName, byte[] data, String[] objectName, int threadNum, int writeNum) throws Exception {
        Preconditions.checkArgument(objectName.length == writeNum);
        double speed = 0;
        long allTime = 0;
        if (threadNum == 1) {
            long start = System.currentTimeMillis();
            for (int i = 0; i < writeNum; i++) {
                // Each put gets a fresh ByteArrayInputStream, because a stream can be read only
                // once. The shared data array itself is only read.
                ossClient.putObject(bucketName, objectName[i], new ByteArrayInputStream(data));
            }
            long end = System.currentTimeMillis();
            allTime = end - start;
            // Speed in MB/s is total bytes over elapsed time. Eight 128 MB uploads (1024 MB) in
            // 10000 ms give 1024 / 10000 * 1000 = 102.4 MB/s.
            speed = (double) data.length * writeNum / MB / (end - start) * 1000;
        } else {
            Future[] futures = new Future[writeNum];
            ExecutorService executorService = Executors.newFixedThreadPool(threadNum);
            long start = System.currentTimeMillis();
            for (int i = 0; i < writeNum; i++) {
                int finalI = i;
                // All threads share the same client and the same payload array. Each task uploads
                // one whole object.
                futures[i] = executorService.submit(() -> {
                    ossClient.putObject(bucketName, objectName[finalI], new ByteArrayInputStream(data));
                });
            }
            try {
                for (int i = 0; i < writeNum; i++) {
                    futures[i].get();
                }
                allTime = System.currentTimeMillis() - start;
            } finally {
                Utils.closeExecutorService(executorService);
            }
            speed = (double) data.length * writeNum / MB / allTime * 1000;
        }

        String format = String.format("Oss simple upload data, data size : %s, write number : %s, thread number : %s, cost time : %sms, upload speed : %sMB/s\n",
                data.length,
                writeNum,
                threadNum,
                allTime,
                speed);
        System.out.println(format);
        return format;
    }

    /**
     * Downloads every named object, counts the bytes actually read, and derives MB/s from that
     * count rather than from an expected size. The arraySize parameter only sets the per-read
     * buffer length.
     */
    private static String simpleDownloadData(OSS ossClient, String bucketName, String[] objectName, int threadNum, int arraySize) throws Exception {
        double speed = 0;
        long addDataSize = 0;
        long allTime = 0;
        if (threadNum == 1) {
            long start = System.currentTimeMillis();
            // In the single-thread path one buffer is reused for every object, since the bytes are
            // only counted and never kept.
            byte[] bytes = new byte[arraySize];
            for (int i = 0; i < objectName.length; i++) {
                OSSObject ossObject = ossClient.getObject(bucketName, objectName[i]);
                try (InputStream objectContent = ossObject.getObjectContent()) {
                    int read;
                    while ((read = objectContent.read(bytes)) != -1) {
                        addDataSize += read;
                    }
                }
            }
            long end = System.currentTimeMillis();
            allTime = end - start;
            speed = (double) addDataSize / MB / (end - start) * 1000;
        } else {
            Future[] futures = new Future[objectName.length];
            ExecutorService executorService = Executors.newFixedThreadPool(threadNum);
            // Shared byte counter, because worker tasks add their read counts concurrently.
            AtomicLong atomicLong = new AtomicLong(0);
            long start = System.currentTimeMillis();

            for (int i = 0; i < objectName.length; i++) {
                int finalI = i;
                // Each task allocates its own buffer of arraySize bytes. With eight 512 MB tasks
                // running at once this adds up to 4 GB of buffers on top of the static payloads.
                futures[i] = executorService.submit(() -> {
                    byte[] bytes = new byte[arraySize];
                    OSSObject ossObject = ossClient.getObject(bucketName, objectName[finalI]);
                    // The task is a Runnable, which cannot throw checked exceptions. IOExceptions
                    // from read and from opening or closing the content stream are therefore
                    // wrapped in RuntimeException and reach the caller through the future.
                    try (InputStream objectContent = ossObject.getObjectContent()) {
                        while (true) {
                            try {
                                int read = objectContent.read(bytes);
                                if (read == -1) {
                                    break;
                                }
                                atomicLong.addAndGet(read);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
            try {
                for (int i = 0; i < objectName.length; i++) {
                    futures[i].get();
                }
                allTime = System.currentTimeMillis() - start;
                // The counter is read only after every future has completed, so it holds the bytes
                // from every task.
                addDataSize = atomicLong.get();
            } finally {
                Utils.closeExecutorService(executorService);
            }
            speed = (double) addDataSize / MB / allTime * 1000;
        }
        String format = String.format("Oss simple download data, data size : %s, write number : %s, thread number : %s, cost time: %sms, upload speed : %sMB/s\n",
                addDataSize,
                objectName.length,
                threadNum,
                allTime,
                speed);
        System.out.println(format);
        return format;
    }

    /**
     * Builds number names, each being the prefix followed by a random UUID. Repeated runs and
     * separate groups therefore write to distinct keys with near certainty.
     */
    private static String[] genObjectName(String prefix, int number) {
        String[] res = new String[number];
        for (int i = 0; i < number; i++) {
            res[i] = prefix + UUID.randomUUID().toString();
        }
        return res;
    }

    /**
     * Prints the four required arguments (endpoint, id, secret, result output file). It runs
     * before the argument count is checked, so the help text shows even when the check fails.
     */
    private static void displayInfo() {
        System.out.println("需要提供参数：");
        System.out.println("第一个参数: oss endpoint");
        System.out.println("第二个参数: oss id");
        System.out.println("第三个参数: oss secret");
        System.out.println("第四个参数: 结果输出文件");
    }
}
