/*
 * Command-line benchmark that times writing, reading and deleting one S3 object through the AWS
 * SDK. main picks a subclass by mode, "part" or "stream", and benchmark then runs the steps whose
 * letters appear in cmd, printing elapsed milliseconds for each. Writing is done here as a
 * multipart upload of identical filled parts. Reading is left to subclasses, which get the same
 * part length used for writing and may use the shared buffer.
 */
package com.lorbenex.polars.ubs.store.s3v2.benchmark;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.ubs.store.s3v2.S3ProtocolLimits;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.StopWatch;

public abstract class AbstractS3ObjectBenchMark {

    protected final AmazonS3 s3Client;

    protected final String bucketName;

    protected final byte[] buffer;

    protected AbstractS3ObjectBenchMark(String endpoint, String accessKey, String secretKey, String bucketName) {
        // Static credentials and a custom endpoint; the null second argument leaves the signing
        // region unset.
        this(AmazonS3ClientBuilder.standard()
                .withCredentials(new AWSStaticCredentialsProvider(
                        new BasicAWSCredentials(accessKey, secretKey)))
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
                .build(), bucketName);
    }

    protected AbstractS3ObjectBenchMark(AmazonS3 s3Client, String bucketName) {
        this.bucketName = bucketName;
        this.s3Client = s3Client;
        // An 8 KiB scratch array that subclasses can reuse while reading.
        this.buffer = new byte[8 * 1024];
    }

    /**
     * Uploads partNum parts numbered from PART_NUMBER_START through partNum inclusive. One array
     * filled with byte 1 is reused for every part. Each part's ETag is kept in upload order and
     * handed to the completion request; e.g. 8 MiB parts with partNum 128 give a 1 GiB object.
     */
    protected void writeObjectByPart(String objectKey, int partLength, int partNum) {
        byte[] data = new byte[partLength];
        Arrays.fill(data, (byte)1);
        InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(
                bucketName, objectKey);
        InitiateMultipartUploadResult initiateMultipartUploadResult = s3Client.initiateMultipartUpload(initiateMultipartUploadRequest);
        String uploadId = initiateMultipartUploadResult.getUploadId();
        List<PartETag> partETagList = new ArrayList<>();
        boolean isLast = false;
        for (int currentPart = S3ProtocolLimits.PART_NUMBER_START; currentPart <= partNum; currentPart++) {
            // Only the final part number carries the last-part flag.
            if (currentPart == partNum){
                isLast = true;
            }
            // A new stream per part, because each upload reads its input to the end.
            InputStream inputStream = new ByteArrayInputStream(data);
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentLength(partLength);
            UploadPartRequest uploadPartRequest = new UploadPartRequest()
                    .withPartNumber(currentPart)
                    .withPartSize(partLength)
                    .withBucketName(bucketName)
                    .withUploadId(uploadId)
                    .withKey(objectKey)
                    .withLastPart(isLast)
                    .withInputStream(inputStream)
                    .withObjectMetadata(objectMetadata);
            //long retry
            uploadPartRequest.getRequestClientOptions().setReadLimit(partLength);
            // Parts are uploaded one at a time on the calling thread, so write time is the sum of
            // all part uploads.
            UploadPartResult result = s3Client.uploadPart(uploadPartRequest);
            PartETag uploadPart = result.getPartETag();
            partETagList.add(uploadPart);
        }
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(
                bucketName, objectKey, uploadId, partETagList);
        // Completing joins the listed parts into the final object under objectKey.
        s3Client.completeMultipartUpload(completeMultipartUploadRequest);
    }

    protected void deleteObject(String objectKey) {
        s3Client.deleteObject(bucketName, objectKey);
    }

    /**
     * partLength is the same value used for writing, so subclasses can read back one range per
     * written part.
     */
    protected abstract void readObjectByRange(String objectKey, int partLength);


    public static void main(String[] args) {
        int expectArgsLength = 7;
        // Expects endpoint, access key, secret key, bucket, mode, object key and cmd, in that
        // order; any other count fails here.
        Preconditions.checkArgument(args.length == expectArgsLength, "args.length:{} != {}", args.length, expectArgsLength);
        String endpoint = args[0];
        String accessKey = args[1];
        String secretKey = args[2];
        String bucketName = args[3];
        String mode = args[4];
        String objectKey = args[5];
        String cmd = args[6];
        AbstractS3ObjectBenchMark s3ObjectBenchMark;
        switch (mode) {
            case "part":
                s3ObjectBenchMark = new S3ObjectPartBenchMark(endpoint, accessKey, secretKey, bucketName);
                break;
            case "stream":
                s3ObjectBenchMark = new S3ObjectStreamBenchMark(endpoint, accessKey, secretKey, bucketName);
                break;
            default:
                // Any mode other than "part" or "stream" stops the run before any S3 call.
                throw new IllegalArgumentException(String.format("mode not exists: %s", mode));
        }
        s3ObjectBenchMark.benchmark(objectKey, cmd);
    }

    public void benchmark(String objectKey, String cmd) {
        final int MB = 1024 * 1024;
        // 1024^3 = 1073741824 still fits in an int, and partNum = 1073741824 / 8388608 = 128
        // parts.
        final int GB = 1024 * 1024 * 1024;
        int partLength = 8 * MB;
        int partNum = GB / partLength;
        // Steps are matched by substring and always run in the order write, read, delete, whatever
        // the letter order; "dw" writes and then deletes, skipping the read.
        if (cmd.contains("w")) {
            System.out.println(String.format("write start"));
            StopWatch stopWatch = StopWatch.createStarted();
            writeObjectByPart(objectKey, partLength, partNum);
            stopWatch.stop();
            long time = stopWatch.getTime(TimeUnit.MILLISECONDS);
            System.out.println(String.format("write end. cost %s ms", time));
        }

        if (cmd.contains("r")) {
            System.out.println(String.format("read start"));
            StopWatch stopWatch = StopWatch.createStarted();
            readObjectByRange(objectKey, partLength);
            stopWatch.stop();
            long time = stopWatch.getTime(TimeUnit.MILLISECONDS);
            System.out.println(String.format("read end. cost %s ms", time));
        }

        if (cmd.contains("d")) {
            System.out.println(String.format("delete start"));
            StopWatch stopWatch = StopWatch.createStarted();
            deleteObject(objectKey);
            stopWatch.stop();
            long time = stopWatch.getTime(TimeUnit.MILLISECONDS);
            System.out.println(String.format("delete end. cost %s ms", time));
        }
    }
}
