/*
 * Stores chunk data as objects in one bucket through one AmazonS3 client. listChunkIds turns the
 * keys under a path prefix back into sorted chunk ids, read downloads one object into a reusable
 * buffer, and the two write overloads upload a whole object from a byte array or a ByteBuffer. The
 * key layout comes from the constants in S3ChunkFile. close shuts the client down, which ends its
 * use for anyone sharing it.
 */
package com.lorbenex.polars.ubs.store.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.data.column.tools.ByteBufferInputStream;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class S3Bucket implements Closeable {
    private final AmazonS3 s3client;
    private final String bucketName;

    public S3Bucket(AmazonS3 s3client, String bucketName) {
        this.s3client = s3client;
        this.bucketName = bucketName;
    }

    /**
     * For example, prefix "t/a_" and key "t/a_42.dat" give 42; callers check the key with
     * isChunkKey first.
     */
    private static long key2Id(String key, String prefix) {
        return Long.parseLong(
                key.substring(prefix.length(), key.length() - S3ChunkFile.CHUNK_FILE_SUFFIX.length())
        );
    }

    private static boolean isChunkKey(String key, String prefix) {
        // Requiring end to lie past the prefix rejects an empty id such as "t/a_.dat", and the
        // regex rejects ids such as "x_1". A digit run too long for a long still passes here and
        // makes key2Id throw NumberFormatException.
        int end = key.length() - S3ChunkFile.CHUNK_FILE_SUFFIX.length();
        return end > prefix.length() && key.endsWith(S3ChunkFile.CHUNK_FILE_SUFFIX)
                && key.substring(prefix.length(), end).matches("-?\\d+");
    }


    @Override
    public void close() throws IOException {
        s3client.shutdown();
    }

    public long[] listChunkIds(XPath path) {
        //分片的key格式为 路径_分片id.dat
        String prefix = path.toString() + S3ChunkFile.SEPARATOR;

        // Keys under this prefix that do not follow the "<path>_<id>.dat" layout belong to other paths and are skipped.
        ObjectListing listing = s3client.listObjects(bucketName, prefix);

        List<S3ObjectSummary> summaryList = listing.getObjectSummaries();
        // The array is sized for every listed key; copyOf trims it to the accepted count before
        // sorting.
        long[] ids = new long[summaryList.size()];
        int count = 0;
        for (int i = 0, length = ids.length; i < length; i++) {
            S3ObjectSummary objectSummary = summaryList.get(i);
            String key = objectSummary.getKey();
            if (!isChunkKey(key, prefix)) {
                continue;
            }
            ids[count++] = key2Id(key, prefix);
        }
        ids = Arrays.copyOf(ids, count);
        Arrays.sort(ids);
        return ids;
    }


    public void read(String key, Reference<ByteBuffer> stash) throws IOException, ChunkNotExistException {
        S3Object s3Object;
        try {
            s3Object = s3client.getObject(bucketName, key);
        } catch (Exception e) {
            throw new ChunkNotExistException(e);
        }
        long chunkDataLength = s3Object.getObjectMetadata().getContentLength();
        // A buffer that is too small is replaced through stash with one of exactly the content
        // length; otherwise the buffer is cleared and reused. The data is left unflipped, with the
        // position just after the last byte.
        if (stash.get().capacity() < chunkDataLength) {
            stash.compareSet(ByteBuffer.allocate((int) chunkDataLength));
        } else {
            stash.get().clear();
        }

        try {
            byte[] buffer = new byte[80 * 128];
            S3ObjectInputStream in = s3Object.getObjectContent();

            int bytesRead;
            while ((bytesRead = in.read(buffer)) > -1) {
                stash.get().put(buffer, 0, bytesRead);
            }
        } finally {
            // Releases the object's connection even when a read or put throws.
            s3Object.close();
        }
    }

    public void write(String key, byte[] data) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key,
                new ByteArrayInputStream(data), null);
        s3client.putObject(putObjectRequest);
    }

    public void write(String key, ByteBuffer data) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key,
                new ByteBufferInputStream(data), null);
        // The SDK can rewind a non-file stream for a retry only within the read limit, so the
        // limit is set to the whole capacity.
        putObjectRequest.getRequestClientOptions().setReadLimit(data.capacity());
        s3client.putObject(putObjectRequest);
    }
}
