/*
 * Declares string dump output plus adding and removing PIDs for dumping.
 */
package com.lorbenex.polars.server;

import java.util.List;

public interface DumpGenerator {

    List<String> dump(long subProcess);

    void addDumpPid(int pid);

    void removeDumpPid(int pid);
}
