/*
 * A Result subtype with one shared instance, CONTINUE. Any InvokeResult equals any other, and all
 * share the hash code derived from a constant.
 */
package com.lorbenex.rpc.server.invoke.extension;

import com.lorbenex.rpc.common.invoke.Result;

import java.util.Objects;

public class InvokeResult extends Result {
    private static final long serialVersionUID = 8848960117718661811L;

    private InvokeResult() {

    }


    /**
     * 没有返回值
     */
    public static InvokeResult CONTINUE = new InvokeResult();

    @Override
    public int hashCode() {
        return Objects.hashCode(serialVersionUID);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof InvokeResult;
    }
}
