/*
 * Holds at most one Terminable so the guarded work can be cancelled later. doCancel does nothing
 * until one is set, and errors from cancel propagate.
 */
package com.fr.dp.datasource.ds.async;

/**
 * 终止上下文
 */
public class TerminateContext {
    private Terminable terminable;

    public Terminable getCancelable() {
        return terminable;
    }

    public void setCancelable(Terminable terminable) {
        this.terminable = terminable;
    }

    public void doCancel() throws Exception{
        if (terminable != null) {
            terminable.cancel();
        }
    }
}
