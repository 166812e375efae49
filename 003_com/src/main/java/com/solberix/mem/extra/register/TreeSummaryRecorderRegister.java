/*
 * register gives InnerSizeRecorderFactory a supplier that builds a new InnerMemorySizeData on each
 * call, and unregister gives it the factory's getEmptyRecorder method instead.
 */
package com.solberix.mem.extra.register;

import com.solberix.mem.InnerSizeRecorderFactory;
import com.solberix.mem.extra.data.size.InnerMemorySizeData;

public class TreeSummaryRecorderRegister implements Register {
    @Override
    public void register() {
        InnerSizeRecorderFactory.register(InnerMemorySizeData::new);
    }

    @Override
    public void unregister() {
        InnerSizeRecorderFactory.register(InnerSizeRecorderFactory::getEmptyRecorder);
    }
}
