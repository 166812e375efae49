/*
 * keepAlive does nothing here, so no native process or thread is started.
 */
package com.lorbenex.polars.execution.cpp.service;

import java.io.IOException;

public class NativeDebugQueryService extends NativeQueryService {

    @Override
    public void keepAlive() throws IOException {
        // 假装存活
    }
}
