/*
 * Benchmarks reading an S3 object as a series of separate ranged GET requests, one for each slice
 * of rangeLength bytes. readObjectByRange opens one GET on the whole object only to learn its
 * length from the metadata. It then walks the object from offset 0 and hands each [start, end)
 * slice to readPart, which issues its own request and copies that slice's body into a byte array.
 * Each S3Object is registered with a Closer so it is closed when its try block ends.
 */
package com.lorbenex.polars.ubs.store.s3v2.benchmark;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;

public class S3ObjectPartBenchMark extends AbstractS3ObjectBenchMark {
    S3ObjectPartBenchMark(String endpoint, String accessKey, String secretKey, String bucketName) {
        super(endpoint, accessKey, secretKey, bucketName);
    }

    S3ObjectPartBenchMark(AmazonS3 s3Client, String bucketName) {
        super(s3Client, bucketName);
    }

    @Override
    protected void readObjectByRange(String objectKey, int rangeLength) {
        try (Closer closer = Closer.create()) {
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, objectKey);
            S3Object object = s3Client.getObject(getObjectRequest);
            closer.register(object);
            long objectLength = object.getObjectMetadata().getContentLength();
            long start = 0;
            // end is computed once here and recomputed after each start = end, so no slice passes
            // objectLength. For length 10 and rangeLength 4 the slices are [0,4), [4,8) and
            // [8,10). A zero-length object issues no ranged request.
            for (long end = Math.min(start + rangeLength, objectLength);
                 start < objectLength;
                 end = Math.min(start + rangeLength, objectLength)) {
                readPart(objectKey, start, end);
                start = end;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] readPart(String objectKey, long start, long end) {
        try (Closer closer = Closer.create()) {
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, objectKey);
            // The S3 byte range is inclusive at both ends, hence end - 1: slice [8,10) requests
            // bytes 8 through 9.
            getObjectRequest.withRange(start, end - 1);
            S3Object object = s3Client.getObject(getObjectRequest);
            closer.register(object);
            Preconditions.checkState(object != null);
            ObjectMetadata objectMetadata = object.getObjectMetadata();
            long length = objectMetadata.getContentLength();
            // For a ranged GET the content length is the size of the slice, so the array fits
            // exactly what the loop below copies.
            byte[] data = new byte[(int) length];
            if (length == 0) {
                return data;
            }
            byte[] buffer = new byte[8 * 1024];
            int pos = 0;
            try (S3ObjectInputStream inputStream = object.getObjectContent()) {
                int n;
                while ((n = inputStream.read(buffer)) > -1) {
                    System.arraycopy(buffer, 0, data, pos, n);
                    pos += n;
                }
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
