/*
 * Builds a chain of procedures in which each step's output becomes the next step's input, keeping
 * the first input type C fixed while the output type moves forward with each link. Each link call
 * composes the current procedure with the next one through SimpleProcedureBuilder and returns a
 * new builder, leaving the previous builder unchanged. end returns the composed procedure.
 */
package com.solberix.procedure.oneway;

import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.simple.SimpleProcedureBuilder;

public class OneWayPipeProcedureBuilder<C, C2> {
    private Procedure<C, C2> toProcedure;

    public OneWayPipeProcedureBuilder(Procedure<C, C2> toProcedure) {
        this.toProcedure = toProcedure;
    }

    public static <C, C2> OneWayPipeProcedureBuilder<C, C2> begin(AbstractPipeTagProcedure<C, C2, ?, ?> pipeProcedure) {
        return new OneWayPipeProcedureBuilder<>(pipeProcedure::nextCriteria);
    }

    /**
     * links the next-criteria step of a pipe procedure
     */
    public <C3> OneWayPipeProcedureBuilder<C, C3> link(AbstractPipeTagProcedure<C2, C3, ?, ?> pipeProcedure) {
        // Only the nextCriteria step of the pipe procedure is linked, as a method reference, so
        // its C2 to C3 mapping runs after the procedure built so far.
        Procedure<C, C3> procedure = SimpleProcedureBuilder.begin(toProcedure).link(pipeProcedure::nextCriteria).end();
        return new OneWayPipeProcedureBuilder<>(procedure);
    }

    /**
     * all procedure is ok
     */
    public <C3> OneWayPipeProcedureBuilder<C, C3> link(Procedure<C2, C3> pipeProcedure) {
        Procedure<C, C3> procedure = SimpleProcedureBuilder.begin(toProcedure).link(pipeProcedure).end();
        return new OneWayPipeProcedureBuilder<>(procedure);
    }

    public Procedure<C, C2> end() {
        return toProcedure;
    }
}
