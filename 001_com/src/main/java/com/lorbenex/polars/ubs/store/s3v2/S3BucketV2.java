/*
 * Wraps an AWS S3 client bound to one bucket and exposes whole-object and ranged reads, puts from
 * bytes, buffers, streams or files, paged key listing, deletes and multipart uploads. Every remote
 * call is timed with shared Codahale metrics: the opt timer covers metadata, listing, delete and
 * multipart control calls, while the read and write timers and byte meters cover data transfer.
 * Most SDK failures are rethrown as S3APIException. Multipart uploads need a fixed call order:
 * initiateMultipartUpdate returns an upload id, uploadPart is called per part and its PartETags
 * are collected, then completeMultipartUpdate or abortMultipartUpdate ends the upload.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AbortIncompleteMultipartUpload;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.amazonaws.services.s3.model.lifecycle.LifecycleFilter;
import com.amazonaws.services.s3.model.lifecycle.LifecyclePrefixPredicate;
import com.codahale.metrics.Meter;
import com.codahale.metrics.Timer;
import com.lorbenex.polars.metric.MetricsSystem;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.tools.ByteBufferInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3BucketV2 implements Closeable {

  private static final Logger LOGGER = LoggerFactory.getLogger(S3BucketV2.class);

  private final Closer closer = Closer.create();
  private final AmazonS3 s3Client;
  private final String bucketName;

  private final AtomicInteger openingUnReusableStreamCount = new AtomicInteger(0);

  /**
   * Timer for calls that move no object payload; data reads and writes use the two timers below,
   * so payload latency is not mixed with control-call latency.
   */
  private final Timer optTimer = MetricsSystem.timer(S3V2StoreMetricKeys.S3_REMOTE_OPT.getMetricName());
  /**
   * Byte meters are marked only after a transfer succeeds, so failed reads or uploads add no
   * bytes.
   */
  private final Meter readBytesMeter = MetricsSystem.meter(S3V2StoreMetricKeys.S3_REMOTE_READ_BYTES.getMetricName());
  private final Meter writeBytesMeter = MetricsSystem.meter(S3V2StoreMetricKeys.S3_REMOTE_WRITE_BYTES.getMetricName());

  private final Timer readBytesTimer = MetricsSystem.timer(S3V2StoreMetricKeys.S3_REMOTE_READ_TIME.getMetricName());
  private final Timer writeBytesTimer = MetricsSystem.timer(S3V2StoreMetricKeys.S3_REMOTE_WRITE_TIME.getMetricName());

  public S3BucketV2(AmazonS3 s3Client, String bucketName) {
    this.s3Client = s3Client;
    this.bucketName = bucketName;

    // Shutting down the client is registered with the closer, so the client's lifetime is tied to
    // this bucket object.
    closer.register(s3Client::shutdown);
  }

  /**
   * Creates the bucket only when the existence check says it is absent; any SDK error from either
   * call is wrapped in S3APIException.
   */
  public void ensureBucket() {
    try {
      if (!s3Client.doesBucketExistV2(bucketName)) {
        s3Client.createBucket(bucketName);
      }
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  /**
   * Reads the bucket's current lifecycle rules, or starts an empty configuration if there are
   * none, then appends one rule and writes the whole configuration back.
   */
  public void setLifeCycleConfiguration() {
    try {
      BucketLifecycleConfiguration configuration = s3Client.getBucketLifecycleConfiguration(bucketName);
      if (configuration == null) {
        configuration = new BucketLifecycleConfiguration();
      }

      // Multipart uploads under the prefix that are still incomplete 7 days after they were
      // started are aborted by S3, so parts left by uploads that were never completed or aborted
      // do not stay stored.
      AbortIncompleteMultipartUpload abortIncompleteMultipartUpload = new AbortIncompleteMultipartUpload();
      abortIncompleteMultipartUpload.setDaysAfterInitiation(7);
      BucketLifecycleConfiguration.Rule autoAbortUpload = new BucketLifecycleConfiguration.Rule()
          .withId("abort incomplete mutipart upload")
          .withStatus("Enabled")
          .withExpiredObjectDeleteMarker(true)
          .withFilter(new LifecycleFilter(new LifecyclePrefixPredicate("matrix/")))
          .withAbortIncompleteMultipartUpload(abortIncompleteMultipartUpload);

      // Existing rules are kept and the new rule is added after them, because
      // setBucketLifecycleConfiguration replaces the bucket's whole rule set.
      List<BucketLifecycleConfiguration.Rule> rules = configuration.getRules();
      if (rules == null) {
        rules = new ArrayList<>();
      }

      rules.add(autoAbortUpload);
      configuration.setRules(rules);
      s3Client.setBucketLifecycleConfiguration(bucketName, configuration);
    } catch (Exception e) {
      // Failure is only logged, not thrown, so the bucket stays usable without this rule.
      LOGGER.warn(String.format("setLifeCycleConfiguration failed for bucket %s", bucketName), e);
    }
  }

  public boolean exist(String key) {
    try (Timer.Context ignore = optTimer.time()) {
      return s3Client.doesObjectExist(bucketName, key);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  /**
   * The negative bounds make readPart skip the Range header and return the whole object.
   */
  public byte[] readObject(String key) {
    return readPart(key, -1, -1);
  }

  /**
   * Streams the object into the file through an 8 KiB buffer, so it is never held whole in memory;
   * only IOException is wrapped here, and the byte meter is marked with the total count once end
   * of stream is reached.
   */
  public void readToFile(String key, Path filePath) {
    GetObjectRequest request = new GetObjectRequest(bucketName, key);
    try (Timer.Context ignore = readBytesTimer.time();
         S3Object object = s3Client.getObject(request)) {
      Preconditions.checkState(object != null, "get s3 object from bucket: [%s] key:[%s] is null!", bucketName, key);
      try (BufferedInputStream bi = new BufferedInputStream(object.getObjectContent());
           BufferedOutputStream bf = new BufferedOutputStream(Files.newOutputStream(filePath))) {
        byte[] buf = new byte[8 * 1024];
        long total = 0;
        while (true) {
          int r = bi.read(buf);
          if (r == -1) {
            readBytesMeter.mark(total);
            break;
          }
          bf.write(buf, 0, r);
          total += r;
        }
      }
    } catch (IOException e) {
      throw new S3APIException(String.format("read bucket:[%s] key:[%s] to file:[%s] error", bucketName, key, filePath.toString()), e);
    }
  }

  /**
   * Uploads the file through the SDK's file put; unlike the other writes, exceptions from the
   * client are not wrapped, and the meter records the file's length only after the put returns.
   */
  public void putFromFile(String key, File file) {
    try (Timer.Context ignore = writeBytesTimer.time()) {
      s3Client.putObject(bucketName, key, file);
      writeBytesMeter.mark(file.length());
    }
  }

  /**
   * end is exclusive and S3 ranges are inclusive, so start=10, end=20 requests bytes 10 through
   * 19, which is 10 bytes; if start is negative or end is not greater than start, the whole object
   * is fetched.
   */
  public byte[] readPart(String key, long start, long end) {
    GetObjectRequest request = new GetObjectRequest(bucketName, key);
    if (start >= 0 && end >= start + 1) {
      // Range: bytes=9-5 end must >= start;
      request.withRange(start, end - 1);
    }
    try (Timer.Context ignore = readBytesTimer.time();
         S3Object object = s3Client.getObject(request)) {
      Preconditions.checkState(object != null, "get s3 object from bucket: [%s] key:[%s] start:[%s] end:[%s] is null!", bucketName, key, start, end);
      ObjectMetadata objectMetadata = object.getObjectMetadata();
      // The content length of the response sizes the output array, so a ranged read yields only
      // the range's length and a full read the object's length.
      long length = objectMetadata.getContentLength();
      // The result must fit in a Java byte array, so objects of Integer.MAX_VALUE bytes or more
      // are rejected before allocating.
      Preconditions.checkState(length < Integer.MAX_VALUE, "obj is too large");

      // 为了避免ByteArrayOutputStream的两次内存复制和多倍内存占用，直接通过s3返回对象的长度创建目标byte[]
      byte[] output = new byte[(int) length];
      // An empty object returns a zero-length array without opening the content stream or marking
      // the meter.
      if (length == 0) {
        return output;
      }
      byte[] buffer = new byte[8 * 1024];

      int pos = 0;
      try (S3ObjectInputStream s3ObjectInputStream = object.getObjectContent()) {
        int read;
        // Each chunk is copied at pos, so after the loop pos equals the bytes received; read
        // returns -1 only at end of stream.
        while ((read = s3ObjectInputStream.read(buffer)) > -1) {
          System.arraycopy(buffer, 0, output, pos, read);
          pos += read;
        }
      }

      readBytesMeter.mark(output.length);
      return output;
    } catch (Exception e) {
      // This catch also wraps the checkState failures above, so callers see S3APIException for
      // null objects and oversized objects too.
      throw new S3APIException(String.format("read part bucket:[%s] key:[%s] start:[%s] end:[%s] error.", bucketName, key, start, end), e);
    }
  }

  public void putObject(String key, byte[] bytes) {
    try (Timer.Context ignore = writeBytesTimer.time()) {
      ObjectMetadata metadata = new ObjectMetadata();
      metadata.setContentLength(bytes.length);
      PutObjectRequest request = new PutObjectRequest(bucketName, key, new ByteArrayInputStream(bytes), metadata);
      // The read limit is set to the full payload length so the SDK can mark and reset the stream
      // to resend the whole body on a retry.
      request.getRequestClientOptions().setReadLimit(bytes.length);
      s3Client.putObject(request);
      writeBytesMeter.mark(bytes.length);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  public void putObject(String key, ByteBuffer buffer) {
    // Only the bytes between the buffer's position and limit are uploaded.
    int len = buffer.remaining();

    putObject(key, new ByteBufferInputStream(buffer), len);
  }

  /**
   * len must match the bytes the stream will supply, since it becomes both the declared content
   * length and the retry read limit.
   */
  public void putObject(String key, InputStream stream, int len) {
    try (Timer.Context ignore = writeBytesTimer.time()) {
      ObjectMetadata metadata = new ObjectMetadata();
      metadata.setContentLength(len);
      PutObjectRequest request = new PutObjectRequest(bucketName, key, stream, metadata);
      request.getRequestClientOptions().setReadLimit(len);
      s3Client.putObject(request);
      writeBytesMeter.mark(len);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  /**
   * Returns a lazy iterator over every key under the prefix; the first page is fetched now, later
   * pages only when next() runs past the current page.
   */
  private Iterator<S3ObjectSummary> listS3ObjectSummaries(String prefix) {
    ObjectListing listing;
    try (Timer.Context ignore = optTimer.time()) {
      listing = s3Client.listObjects(bucketName, prefix);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
    Preconditions.checkState(listing != null, "s3 client return list null for prefix:[%s]", prefix);

    return new Iterator<S3ObjectSummary>() {
      // the most recently fetched page
      ObjectListing current = listing;

      List<S3ObjectSummary> summaries = listing.getObjectSummaries();

      // index is the position of the last returned element in summaries, so -1 means nothing has
      // been returned from this page yet.
      int index = -1;

      @Override
      public boolean hasNext() {
        // More elements exist if the current page has unread entries or S3 marked the listing as
        // truncated, meaning another page can be fetched.
        return index + 1 < summaries.size() || current.isTruncated();
      }

      @Override
      public S3ObjectSummary next() {
        index++;
        // Reaching the page size means the page is used up: the next batch is fetched, replaces
        // current and summaries, and index restarts at 0 so its first entry is returned.
        if (index == summaries.size()) {
          ObjectListing nextListing;

          // no more summaries, paging them
          Preconditions.checkState(current.isTruncated(), "no next element for prefix:[%s]", prefix);
          try (Timer.Context ignore = optTimer.time()) {
            nextListing = s3Client.listNextBatchOfObjects(current);
          } catch (Exception e) {
            throw new S3APIException(e);
          }
          Preconditions.checkState(nextListing != null, "s3 client return list null for prefix:[%s]", prefix);

          current = nextListing;
          summaries = nextListing.getObjectSummaries();
          index = 0;
        }

        return summaries.get(index);
      }
    };
  }

  /**
   * Exposes only the key and size of a listing entry, so callers do not depend on the SDK summary
   * type.
   */
  public static final class ObjectSummary {
    private S3ObjectSummary summary;

    private static ObjectSummary from(S3ObjectSummary s3ObjectSummary) {
      ObjectSummary s = new ObjectSummary();
      s.summary = s3ObjectSummary;

      return s;
    }

    public String getKey() {
      return summary.getKey();
    }

    public long getSize() {
      return summary.getSize();
    }
  }

  /**
   * Adapts the paged summary iterator one to one; paging still happens lazily inside next().
   */
  public Iterator<ObjectSummary> listObjectSummaries(String prefix) {
    Iterator<S3ObjectSummary> s3ObjectSummaryIterator = listS3ObjectSummaries(prefix);
    return new Iterator<ObjectSummary>() {
      @Override
      public boolean hasNext() {
        return s3ObjectSummaryIterator.hasNext();
      }

      @Override
      public ObjectSummary next() {
        return ObjectSummary.from(s3ObjectSummaryIterator.next());
      }
    };
  }

  public int getOpeningUnReusableStreamCount() {
    return openingUnReusableStreamCount.get();
  }

  /**
   * Same paging as listObjectSummaries, but yields only the keys.
   */
  public Iterator<String> listObjects(String prefix) {
    Iterator<S3ObjectSummary> s3ObjectSummaryIterator = listS3ObjectSummaries(prefix);
    return new Iterator<String>() {
      @Override
      public boolean hasNext() {
        return s3ObjectSummaryIterator.hasNext();
      }

      @Override
      public String next() {
        return s3ObjectSummaryIterator.next().getKey();
      }
    };
  }

  /**
   * Instance length is the full object size taken from the metadata request, with no object
   * content downloaded.
   */
  public long getObjectSize(String key) {
    try (Timer.Context ignore = optTimer.time()) {
      return s3Client.getObjectMetadata(bucketName, key).getInstanceLength();
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  public void delete(String key) {
    DeleteObjectRequest request = new DeleteObjectRequest(bucketName, key);
    try (Timer.Context ignore = optTimer.time()) {
      s3Client.deleteObject(request);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  /**
   * The returned upload id must be passed to every uploadPart call and to complete or abort for
   * the same key.
   */
  public String initiateMultipartUpdate(String key) {
    InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, key);
    try (Timer.Context ignore = optTimer.time()) {
      InitiateMultipartUploadResult result = s3Client.initiateMultipartUpload(initiateMultipartUploadRequest);
      return result.getUploadId();
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  /**
   * The part list must hold the PartETags returned by uploadPart; S3 assembles the object from
   * those parts on completion.
   */
  public void completeMultipartUpdate(String key, String uploadId, List<PartETag> partETagList) {
    CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, key, uploadId, partETagList);
    try (Timer.Context ignore = optTimer.time()) {
      s3Client.completeMultipartUpload(completeMultipartUploadRequest);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  public void abortMultipartUpdate(String key, String uploadId) {
    AbortMultipartUploadRequest abortMultipartUploadRequest = new AbortMultipartUploadRequest(bucketName, key, uploadId);
    try (Timer.Context ignore = optTimer.time()) {
      s3Client.abortMultipartUpload(abortMultipartUploadRequest);
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  /**
   * Uploads the buffer's remaining bytes as one part, with len taken from position to limit.
   */
  public PartETag uploadPart(String key, String uploadId, int partNum, ByteBuffer bytes, boolean isLast) {
    int len = bytes.remaining();

    return uploadPart(key, uploadId, partNum, new ByteBufferInputStream(bytes), len, isLast);
  }

  /**
   * partNum identifies the part within the upload, and the returned PartETag pairs it with the
   * ETag S3 assigned for later completion.
   */
  public PartETag uploadPart(String key, String uploadId, int partNum, InputStream stream, int len, boolean isLast) {
    ObjectMetadata objectMetadata = new ObjectMetadata();
    objectMetadata.setContentLength(len);

    try (Timer.Context ignore = writeBytesTimer.time()) {
      UploadPartRequest uploadPartRequest = new UploadPartRequest()
          .withPartNumber(partNum)
          .withPartSize(len)
          .withBucketName(bucketName)
          .withUploadId(uploadId)
          .withKey(key)
          .withLastPart(isLast)
          .withInputStream(stream)
          .withObjectMetadata(objectMetadata);
      // As with putObject, the read limit covers the whole part so the SDK can replay its stream
      // when it retries.
      uploadPartRequest.getRequestClientOptions().setReadLimit(len);
      UploadPartResult result = s3Client.uploadPart(uploadPartRequest);

      writeBytesMeter.mark(len);
      return result.getPartETag();
    } catch (Exception e) {
      throw new S3APIException(e);
    }
  }

  @Override
  public void close() throws IOException {
    // Shuts down the shared S3 client, so this bucket object and any other user of that client can
    // make no further requests.
    s3Client.shutdown();
  }
}
