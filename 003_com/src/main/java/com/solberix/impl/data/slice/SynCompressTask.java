/*
 * Runs each slice on the caller's thread as soon as it is added and then signals success; a
 * Throwable from run or succeed is logged and turned into a fail call.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.slice.CompressTask;
import com.solberix.api.data.slice.Slice;
import com.fr.log.FineLoggerFactory;

public class SynCompressTask implements CompressTask {

    public static SynCompressTask create() {
        return new SynCompressTask();
    }

    @Override
    public void addSlice(Slice slice) {
        try {
            slice.run();
            slice.succeed();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error("syn slice run() error",t);
            slice.fail();
        }
    }
}
