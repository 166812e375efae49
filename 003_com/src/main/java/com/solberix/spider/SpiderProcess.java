/*
 * Contract for a spider server process: start, stop, wait for exit, read ports and output.
 */
package com.solberix.spider;

import java.io.IOException;
import java.io.InputStream;

public interface SpiderProcess {
    void start() throws IOException;

    void destroy();

    int waitForExit();

    int getClientPort();

    int getServerPort();

    InputStream getInputStream();
}
