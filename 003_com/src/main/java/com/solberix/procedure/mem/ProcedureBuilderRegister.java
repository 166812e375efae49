/*
 * Plugs the memory-aware builder into ProcedureBuilderFactory. After register, both begin forms
 * return a MemoryProcedureBuilder over the given procedure, or over the given head and tail.
 */
package com.solberix.procedure.mem;

import com.solberix.mem.extra.register.Register;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.ProcedureBuilder;
import com.solberix.procedure.ProcedureBuilderFactory;

public class ProcedureBuilderRegister implements Register {
    @Override
    public void register() {
        ProcedureBuilderFactory.register(new ProcedureBuilderFactory.ProcedureBuilderConstructor() {
            @Override
            public <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, C2, R2, R> procedure) {
                return new MemoryProcedureBuilder<>(procedure);
            }

            @Override
            public <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, ?, ?, R> head, PipeTagProcedure<?, C2, R2, ?> tail) {
                return new MemoryProcedureBuilder<>(head, tail);
            }
        });
    }

    @Override
    public void unregister() {
        // Undoes register by handing the factory back its own default constructor.
        ProcedureBuilderFactory.register(ProcedureBuilderFactory.getDefaultConstructor());
    }
}
