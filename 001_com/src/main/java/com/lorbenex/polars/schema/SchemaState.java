/*
 * Schema lifecycle states; CLOSED, DESTROYED and FAILED report isDone true, and CONS, INIT and
 * RUNNING report false.
 */
package com.lorbenex.polars.schema;

public enum SchemaState {
    CONS(false), INIT(false), RUNNING(false), CLOSED(true), DESTROYED(true),FAILED(true);
    private final boolean doneState;
    SchemaState(boolean doneState) {
        this.doneState =  doneState;
    }

    public boolean isDone(){
        return doneState;
    }
}
