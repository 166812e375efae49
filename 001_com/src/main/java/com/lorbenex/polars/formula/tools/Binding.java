package com.lorbenex.polars.formula.tools;

import java.lang.invoke.MethodType;

/**
 * The id and call type of one object bound in a CallSiteBinder.
 */
public final class Binding
{
    private final long bindingId;
    private final MethodType type;

    public Binding(long bindingId, MethodType type)
    {
        this.bindingId = bindingId;
        this.type = type;
    }

    public long getBindingId()
    {
        return bindingId;
    }

    public MethodType getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return "Binding{bindingId=" + bindingId + ", type=" + type + "}";
    }
}
