/*
 * Creates and drops a bottle through one SinkCore, then initializes a second SinkCore over the
 * same meta store and path system. The second core must count 0 bottles. It shares nothing else
 * with the first, so the drop must be visible in what those two hold.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BottleInfo;
import com.lorbenex.polars.wang.MemoryMetaStore;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SinkCoreTest {

    @Test
    void droppedBottleIsNotCountedAfterRestart() {
        MemoryMetaStore metaStore = new MemoryMetaStore();
        // The context is a lambda that always returns the one shared meta store.
        SinkDriverContext context = () -> metaStore;
        SinkPathSystem pathSystem = new SinkPathSystem("s1");
        SinkCore core = new SinkCore("s1", pathSystem);
        core.init(context);
        core.createBottleInfo(context, "b1", BottleInfo.newBuilder().setId("b1").build());
        core.dropBottleInfo(context, "b1");

        SinkCore restarted = new SinkCore("s1", pathSystem);
        restarted.init(context);
        assertEquals(0L, restarted.getBottleSize(context));
    }
}
