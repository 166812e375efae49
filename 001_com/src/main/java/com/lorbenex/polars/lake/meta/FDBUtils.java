/*
 * Utilities that scan and wipe every key in a FoundationDB cluster. cleanAllMeta opens the default
 * cluster with API version 610, prints the key count, clears each key and prints the count again.
 * allKV is the shared scanner: it pages through the key space and hands every pair to a consumer.
 * keyCount counts through it, and clearAll deletes through it.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.Database;
import com.apple.foundationdb.FDB;
import com.apple.foundationdb.KeySelector;
import com.apple.foundationdb.KeyValue;
import com.apple.foundationdb.Transaction;
import com.apple.foundationdb.async.AsyncIterable;
import com.apple.foundationdb.tuple.Tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class FDBUtils {
  public static void cleanAllMeta() throws Exception{
    FDB fdb = FDB.selectAPIVersion(610);
    try (Database db = fdb.open()) {
      System.out.println("before clear");
      keyCount(db);
      clearAll(db);
      System.out.println("after clear");
      keyCount(db);
    };
  }
  public static void keyCount(Database db) throws Exception{

    AtomicInteger count = new AtomicInteger(0);
    allKV(db, new Consumer<KeyValue>() {
      @Override
      public void accept(KeyValue keyValue) {
        count.incrementAndGet();
      }
    });

    System.out.println("Fdb Size:" + count.get());
  }


  // Walks the whole key space in chunks of 8192 keys, one transaction per chunk.
  public static void allKV(Database db, Consumer<KeyValue> consumer) throws Exception {
    // Resolved only on the first pass, to find the key where the scan starts.
    KeySelector start = KeySelector.lastLessThan(Tuple.from().pack());
    byte[] begin = null;
    while (true) {
      Transaction transaction = db.createTransaction();
      byte[] bytes;
      try {
      if (begin == null) {
        begin = transaction.getKey(start).get();
      }
      // The end key lies up to 8192 keys past begin. Because getRange excludes its end key, that
      // key starts the next chunk.
      CompletableFuture<byte[]> end = transaction.getKey(new KeySelector(begin, false, 8192));
      bytes = end.get();
      AsyncIterable<KeyValue> keyValues = transaction.getRange(begin, bytes);
      List<KeyValue> keyValuesList = keyValues.asList().get();
      keyValuesList.forEach(consumer);
      } finally {
      transaction.close();
      }
      begin = bytes;
      // The selector resolves to the single byte 0xFF once it runs past the last normal key, so
      // that value ends the loop.
      if (Arrays.equals(new byte[]{-1}, bytes)) {
        break;
      }
    }
  }

  public static void clearAll(Database db) throws Exception {
    List<CompletableFuture<Void>> all = new ArrayList<>();
    // Each key is cleared in its own transaction. The commit futures are gathered, and each
    // transaction closes when its commit completes.
    allKV(db, (keyValue) -> {
           Transaction transaction = db.createTransaction();
           transaction.clear(keyValue.getKey());
           all.add(transaction.commit().whenComplete(new BiConsumer<Void, Throwable>() {
             @Override
             public void accept(Void unused, Throwable error) {
               transaction.close();

             }
           }));
    });
    // Waits for every commit. join rethrows the first failure it meets as a CompletionException.
    all.forEach((future) -> {
      Void join = future.join();
    });
  }

}
