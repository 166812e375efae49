/*
 * Runs callbacks against one metadata store: the constructor wraps the store in a context once,
 * and every run call hands that same context to the callback and returns its result.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.rocks.MetaStore;

import java.util.function.Function;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinkDriver {
   private static final Logger LOGGER = LoggerFactory.getLogger(SinkDriver.class);

   private final MetaStore store;
   private final SinkDriverContext driverContext;

   public SinkDriver(MetaStore store) {
      this.store = store;
      this.driverContext = () -> store;
   }

   public <T> T run(@Nonnull Function<SinkDriverContext, ? extends T> retriable) {
      return retriable.apply(driverContext);
   }


}
