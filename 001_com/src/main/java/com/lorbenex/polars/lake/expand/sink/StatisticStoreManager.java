/*
 * Holds one statistic store per monitor index and fans operations out over them. create builds a
 * store for each index in the given array, and all of them share the driver, core, size limit and
 * access expiry. Lookups go to a single index, while drop reaches every store.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.time.Duration;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticStoreManager {
   private final static Logger LOGGER = LoggerFactory.getLogger(StatisticStoreManager.class);

   private final Map<Integer, BottleStatisticStore> index2Statistic;

   public StatisticStoreManager(Map<Integer, BottleStatisticStore> index2Statistic) {
      this.index2Statistic = index2Statistic;
   }

   public Optional<BottleStatisticStore> getStatistic(Integer index) {
      // An index with no configured store gives an empty Optional instead of null.
      return Optional.ofNullable(index2Statistic.get(index));
   }

   public void drop(String bottleKey) {
      // Removes the bottle's statistics from each store in turn, whichever monitor index holds
      // them.
      index2Statistic.forEach((integer, bottleStatisticStore) -> bottleStatisticStore.dropBottleStatistic(bottleKey));
   }

   public Map<Integer, BottleStatisticStore> getIndex2Statistic() {
      return index2Statistic;
   }

   public static StatisticStoreManager create(int[] index, SinkDriver sinkDriver, SinkCore sinkCore, long maximumSize, Duration expireAfterAccess) {
      ImmutableMap.Builder<Integer, BottleStatisticStore> builder = ImmutableMap.builder();
      for (int i = 0; i < index.length; i++) {
         builder.put(index[i], new BottleStatisticStore(sinkDriver, sinkCore, index[i], maximumSize, expireAfterAccess));
      }
      return new StatisticStoreManager(builder.build());
   }
}
