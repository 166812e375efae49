package com.fr.stable.fun;

/**
 * Hook around the running of formula functions.
 */
public interface FunctionProcessor {

    /**
     * Processor that adds nothing.
     */
    FunctionProcessor DEFAULT = new FunctionProcessor() {
    };
}
