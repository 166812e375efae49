/*
 * Turns a protobuf message into a Base64 string of its wire bytes and back, so
 * MongoMetaStoreClient can keep a whole message in one string field; IOExceptions are rethrown
 * unchecked.
 */
package com.lorbenex.polars.lake.iceberg.catalog.mongo;

import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

public class ProtobufObjectSerializer {

  public static <T extends GeneratedMessageV3> String serialize(T object) {
    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
      CodedOutputStream cos = CodedOutputStream.newInstance(outputStream);
      object.writeTo(cos);
      // Flush is needed before reading the buffer, since CodedOutputStream holds bytes until then.
      cos.flush();
      return Base64.getEncoder().encodeToString(outputStream.toByteArray());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static <T extends GeneratedMessageV3, U extends GeneratedMessageV3.Builder<U>> T deserialize(String data, U builder) {
    try {
      // mergeFrom adds to whatever the builder already holds, so pass a fresh one; malformed
      // Base64 makes the decoder throw IllegalArgumentException, which is not caught.
      builder.mergeFrom(Base64.getDecoder().decode(data));

      return (T) builder.build();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
