/*
 * Joins pipe tag procedure behaviour with memory-data access, release and endpoint control.
 */
package com.solberix.procedure.mem;

import com.solberix.procedure.PipeTagProcedure;

public interface MemoryDataPipeTagProcedure<C, C2, R2, R> extends PipeTagProcedure<C, C2, R2, R>, MemoryDataProcedure<C, R> {
}
