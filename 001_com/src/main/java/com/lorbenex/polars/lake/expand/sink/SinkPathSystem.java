/*
 * Builds the key layout for one sink under the bottle_sink root. The layout covers an index of the
 * bottles the sink contains, a count entry, per-bottle info and batch data keyed by epoch and
 * batch id, and per-monitor statistic entries. Every method derives its key by resolving fixed
 * segments onto the root set at construction. Equal inputs therefore always yield equal keys, and
 * the class stores nothing itself.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.core.XPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinkPathSystem {
   private static final Logger LOGGER = LoggerFactory.getLogger(SinkPathSystem.class);

   public final static XPath CACHE_SINK_ROOT = XPath.get("bottle_sink");
   public final static String SINK_ALL_BOTTLE_PREFIX = "ab";

   public final static String SINK_BOTTLE_PREFIX = "b";

   private final XPath root;

   /**
    * For sinkId s1 the root is bottle_sink/s1, and every key below starts there.
    */
   protected SinkPathSystem(String sinkId) {
      this.root = CACHE_SINK_ROOT.resolve(sinkId);
   }

   public XPath getSinkAllBottlePrefix() {
      return root.resolve(SINK_ALL_BOTTLE_PREFIX);
   }

   public XPath getSinkBottlePrefix() {
      return root.resolve(SINK_BOTTLE_PREFIX);
   }

   /**
    * sink_path/ab/{$bottle_id}
    */
   public XPath getSinkContainedBottleKey(String bottleId) {
      return getSinkAllBottlePrefix().resolve(bottleId);
   }

   /**
    * sink_path/meta/__count.d
    */
   public XPath getSinkContainedBottleSize() {
      return root.resolve("meta").resolve("__count.d");
   }

   /**
    * sink_path/b/{$bottle_id}/info.d
    * 箱信息
    */
   public XPath getBottleInfo(String bottleId) {
      return getBottlePath(bottleId).resolve("info.d");
   }

   /**
    * sink_path/b/{$bottle_id}
    * 箱 路径 prefix
    */
   private XPath getBottlePath(String bottleId) {
      return getSinkBottlePrefix().resolve(bottleId);
   }

   /**
    * sink_path/b/{$bottle_id}/data/$epoch/serials/batch_seq#$batch_id
    * 箱中的数据存放
    *
    * @param batchId seq
    */
   public XPath getBottleEpochDataPath(String bottleId, long epoch, long batchId) {
      // For bottle x, epoch 3 and batch 7 this gives
      // bottle_sink/s1/b/x/data/3/serials/batch_seq#7; the batch id is appended to the literal
      // prefix with no padding.
      return getBottleEpochDataPathPrefix(bottleId, epoch).resolve("batch_seq#" + batchId);
   }

   /**
    * sink_path/b/{$bottle_id}/data/$epoch/serials
    */
   public XPath getBottleEpochDataPathPrefix(String bottleId, long epoch) {
      return getBottleDataPathPrefix(bottleId).resolve(String.valueOf(epoch)).resolve("serials");
   }

   /**
    * sink_path/b/{$bottle_id}/data/
    */
   public XPath getBottleDataPathPrefix(String bottleId) {
      return getBottlePath(bottleId).resolve("data");
   }

   /**
    * sink_path/b/{$bottle_id}/data/$epoch/serials/batch_seq#$batch_id/res.d
    */
   public XPath getBoxDataResultPath(String bottleId, long epoch, long batchId) {
      return getBottleEpochDataPath(bottleId, epoch, batchId).resolve("res.d");
   }

   /**
    * sink_path/mon/{index}
    */
   public XPath getMonitorPath(int monitorIndex) {
      return root.resolve("mon").resolve(String.valueOf(monitorIndex));
   }

   /**
    * For monitor 0 and bottle x this gives bottle_sink/s1/mon/0/x/statis.d, the shape getBottleId
    * expects.
    */
   public XPath getBottleStatisticPath(int monitorIndex, String bottleId) {
      return getBottleStatisticPathPrefix(monitorIndex).resolve(bottleId).resolve("statis.d");
   }

   /**
    * sink_path/mon/{index}
    */
   public XPath getBottleStatisticPathPrefix(int monitorIndex) {
      return getMonitorPath(monitorIndex);
   }

   /**
    * 从路径中解析出bottleId
    */
   public static String getBottleId(XPath statisticPath) {
      // Takes the second-to-last name element, so for bottle_sink/s1/mon/0/x/statis.d it returns
      // x; the path needs at least two elements for the index to be valid.
      return statisticPath.getName(statisticPath.getNameCount() - 2).toString();
   }
}
