/*
 * Benchmarks reading an S3 object through one GET and a single sequential stream, consuming it in
 * chunks of rangeLength bytes instead of issuing a request per chunk. readObjectByRange tracks the
 * running position and computes each chunk size. readPart fills an array of exactly that size from
 * the shared stream, going through buffer. Both the object and its content stream are registered
 * with the Closer.
 */
package com.lorbenex.polars.ubs.store.s3v2.benchmark;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;

public class S3ObjectStreamBenchMark extends AbstractS3ObjectBenchMark {

    S3ObjectStreamBenchMark(String endpoint, String accessKey, String secretKey, String bucketName) {
        super(endpoint, accessKey, secretKey, bucketName);
    }

    S3ObjectStreamBenchMark(AmazonS3 s3Client, String bucketName) {
        super(s3Client, bucketName);
    }

    @Override
    protected void readObjectByRange(String objectKey, int rangeLength) {
        try (Closer closer = Closer.create()) {
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, objectKey);
            S3Object object = s3Client.getObject(getObjectRequest);
            closer.register(object);
            S3ObjectInputStream inputStream = object.getObjectContent();
            closer.register(inputStream);
            long s3ObjectPosition = 0;
            long s3ObjectLength = object.getObjectMetadata().getContentLength();
            while (s3ObjectPosition < s3ObjectLength) {
                // The last chunk is clipped to what remains: length 10 with rangeLength 4 gives
                // chunks of 4, 4 and 2. The int cast cannot overflow because the result never
                // exceeds rangeLength.
                int outputLength = (int) Math.min(rangeLength, s3ObjectLength - s3ObjectPosition);
                readPart(inputStream, outputLength);
                s3ObjectPosition += outputLength;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] readPart(S3ObjectInputStream s3ObjectInputStream, int outputLength)
            throws IOException {
        // 获取本次readPart method 应该返回的 output
        byte[] output = new byte[outputLength];
        int outputPosition = 0;
        while (outputPosition < outputLength) {
            // s3ObjectInputStream read 数据进入 buffer
            int expectReadLength = Math.min(buffer.length, outputLength - outputPosition);
            int actualReadLength = s3ObjectInputStream.read(buffer, 0, expectReadLength);
            // Reaching end of stream before the chunk is full fails this check, so a stream
            // shorter than its reported length surfaces as an exception.
            Preconditions.checkArgument(actualReadLength > -1, "S3ObjectInputStream" + " has no more data");
            // buffer 的 copy进入output
            System.arraycopy(buffer, 0, output, outputPosition, actualReadLength);
            outputPosition += actualReadLength;
        }
        return output;
    }
}
