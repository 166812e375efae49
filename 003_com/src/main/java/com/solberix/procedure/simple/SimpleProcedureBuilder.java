package com.solberix.procedure.simple;

import com.solberix.procedure.Procedure;

/**
 * Composes plain procedures one after another: each link feeds the result of the procedure built
 * so far into the next one.
 */
public class SimpleProcedureBuilder<C, C2> {
    private final Procedure<C, C2> procedure;

    private SimpleProcedureBuilder(Procedure<C, C2> procedure) {
        this.procedure = procedure;
    }

    public static <C, C2> SimpleProcedureBuilder<C, C2> begin(Procedure<C, C2> procedure) {
        return new SimpleProcedureBuilder<>(procedure);
    }

    public <C3> SimpleProcedureBuilder<C, C3> link(Procedure<C2, C3> next) {
        Procedure<C, C2> current = this.procedure;
        return new SimpleProcedureBuilder<>(criteria -> next.process(current.process(criteria)));
    }

    public Procedure<C, C2> end() {
        return procedure;
    }
}
