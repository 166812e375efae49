package com.lorbenex.polars.formula.tools;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the objects a generated class reaches through invokedynamic. Each bound object gets an
 * id; the map from id to handle is given to the class loader that defines the class.
 */
public final class CallSiteBinder
{
    private long nextId;

    private final Map<Long, MethodHandle> bindings = new HashMap<>();

    public Binding bind(Object constant, Class<?> type)
    {
        return bind(MethodHandles.constant(type, constant));
    }

    public Binding bind(MethodHandle method)
    {
        long bindingId = nextId++;
        Binding binding = new Binding(bindingId, method.type());
        bindings.put(bindingId, method);
        return binding;
    }

    public Map<Long, MethodHandle> getBindings()
    {
        return Collections.unmodifiableMap(new HashMap<>(bindings));
    }
}
