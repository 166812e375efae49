/*
 * Procedure whose result is held as memory data that can be read, released or kept alive.
 */
package com.solberix.procedure.mem;

import com.solberix.mem.extra.data.SingleMemoryData;
import com.solberix.procedure.Procedure;

public interface MemoryDataProcedure<C, R> extends Procedure<C, R> {
    SingleMemoryData<R> getMemoryData();

    void release();

    void setEndPoint(boolean endPoint);
}
