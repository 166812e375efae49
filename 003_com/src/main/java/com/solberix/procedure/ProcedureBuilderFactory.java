/*
 * Starts procedure builders through a replaceable constructor kept in a static field; by default
 * that constructor creates DefaultProcedureBuilder instances. Loading the class also registers a
 * ProcedureBuilderRegister with GlobalManagerFactory. register swaps the constructor used by all
 * later begin calls, while builders that have already been started do not depend on it afterwards.
 */
package com.solberix.procedure;

import com.solberix.mem.extra.recorder.GlobalManagerFactory;
import com.solberix.procedure.mem.ProcedureBuilderRegister;

public class ProcedureBuilderFactory {
    /**
     * Initialized before the static block below runs, because static initializers run in textual
     * order.
     */
    private static ProcedureBuilderConstructor procedureBuilderConstructor = getDefaultConstructor();

    static {
        GlobalManagerFactory.register(new ProcedureBuilderRegister());
    }

    public static  <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, C2, R2, R> procedure) {
        return procedureBuilderConstructor.begin(procedure);
    }

    public static ProcedureBuilderConstructor getConstructor() {
        return procedureBuilderConstructor;
    }

    public static void register(ProcedureBuilderConstructor constructor) {
        procedureBuilderConstructor = constructor;
    }

    public static ProcedureBuilderConstructor getDefaultConstructor() {
        return new ProcedureBuilderConstructor() {
            @Override
            public <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, C2, R2, R> procedure) {
                return new DefaultProcedureBuilder<>(procedure);
            }

            @Override
            public <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, ?, ?, R> head, PipeTagProcedure<?, C2, R2, ?> tail) {
                return new DefaultProcedureBuilder<>(head, tail);
            }
        };
    }

    /**
     * Implementations must supply both begin forms; register takes one of them to replace the
     * default.
     */
    public interface ProcedureBuilderConstructor {
        <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, C2, R2, R> procedure);
        <C, C2, R2, R> ProcedureBuilder<C, C2, R2, R> begin(PipeTagProcedure<C, ?, ?, R> head, PipeTagProcedure<?, C2, R2, ?> tail);
    }
}
