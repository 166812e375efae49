/*
 * Makes map keys usable as MongoDB field names by swapping dots for '%' and back; null passes
 * through both ways.
 */
package com.lorbenex.polars.lake.iceberg.catalog.mongo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoUtils {
  private static final Logger LOGGER = LoggerFactory.getLogger(MongoUtils.class);

  public static String getSafeKey(String key) {
    if (key == null) {
      return null;
    }

    return key.replace(".", "%");
  }

  public static String parseSafeKey(String key) {
    if (key == null) {
      return null;
    }

    return key.replace("%", ".");
  }
}
