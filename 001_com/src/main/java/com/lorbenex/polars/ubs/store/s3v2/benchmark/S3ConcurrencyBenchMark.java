/*
 * Command-line tool that times opening a GET stream on one S3 object and skipping offset bytes of
 * it. main takes seven arguments, builds a client from static credentials and a custom endpoint,
 * and passes the object key, cmd and offset to benchmark. The skip step runs only when cmd
 * contains "s"; otherwise nothing is timed or printed.
 */
package com.lorbenex.polars.ubs.store.s3v2.benchmark;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.StopWatch;

public class S3ConcurrencyBenchMark {

    private final AmazonS3 s3Client;

    private final String bucketName;

    protected S3ConcurrencyBenchMark(String endpoint, String accessKey, String secretKey, String bucketName) {
        // The null region in the endpoint configuration leaves the signing region unset.
        this.s3Client = AmazonS3ClientBuilder.standard()
                .withCredentials(new AWSStaticCredentialsProvider(
                        new BasicAWSCredentials(accessKey, secretKey)))
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
                .build();
        this.bucketName = bucketName;
    }

    public void benchmark(String objectKey, String cmd, long offset) {
        if (cmd.contains("s")){
            System.out.println(String.format("skip start"));
            StopWatch stopWatch = StopWatch.createStarted();
            // The time measured covers the GET request, the skip and closing the object and
            // stream.
            skipObject(objectKey, offset);
            stopWatch.stop();
            long time = stopWatch.getTime(TimeUnit.MILLISECONDS);
            System.out.println(String.format("skip end. cost %s ms", time));
        }
    }

    private void skipObject(String objectKey, long offset) {
        // The object and its content stream are registered with the Closer, so both are closed
        // when the try block exits, even if skip throws.
        try (Closer closer = Closer.create()) {
            GetObjectRequest request = new GetObjectRequest(bucketName, objectKey);
            S3Object s3Object = s3Client.getObject(request);
            closer.register(s3Object);
            S3ObjectInputStream s3ObjectInputStream = s3Object.getObjectContent();
            closer.register(s3ObjectInputStream);
            ObjectMetadata metadata = s3Object.getObjectMetadata();
            long s3ObjectPosition = 0;
            long contentLength = metadata.getContentLength();
            // InputStream.skip may skip fewer bytes than requested, so the time reflects only what
            // this call consumed.
            s3ObjectInputStream.skip(offset);
        } catch (IOException e) {
            // An IOException from skip or from closing is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }


    public static void main(String[] args) {
        int expectArgsLength = 7;
        // Order is endpoint, access key, secret key, bucket, object key, cmd, offset; a
        // non-numeric offset makes Long.parseLong throw NumberFormatException before any request.
        Preconditions.checkArgument(args.length == expectArgsLength, "args.length:{} != {}", args.length, expectArgsLength);
        String endpoint = args[0];
        String accessKey = args[1];
        String secretKey = args[2];
        String bucketName = args[3];
        String objectKey = args[4];
        String cmd = args[5];
        long offset =Long.parseLong(args[6]);
        S3ConcurrencyBenchMark s3OperationBenchMark = new S3ConcurrencyBenchMark(endpoint, accessKey, secretKey, bucketName);
        s3OperationBenchMark.benchmark(objectKey, cmd, offset);
    }

}
