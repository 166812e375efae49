/*
 * Links each invokedynamic call site of a generated class, when the JVM first resolves it, to the
 * method handle bound under the site's id in the caller's DynamicClassLoader, as a
 * ConstantCallSite whose target never changes afterwards.
 */
package com.lorbenex.polars.formula.tools;

import io.airlift.bytecode.DynamicClassLoader;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Bootstrap of the invokedynamic call sites of generated classes: it looks the binding id up in the
 * bindings of the class loader that defined the calling class.
 */
public final class Bootstrap
{
    public static final Method BOOTSTRAP_METHOD;

    static {
        try {
            // Looked up by exact parameter types, so changing bootstrap's parameters makes class
            // initialization fail with ExceptionInInitializerError.
            BOOTSTRAP_METHOD = Bootstrap.class.getMethod("bootstrap", MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
        }
        catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Bootstrap()
    {
    }

    public static CallSite bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType type, long bindingId)
    {
        ClassLoader classLoader = callerLookup.lookupClass().getClassLoader();
        // Only classes defined by a DynamicClassLoader carry call site bindings.
        if (!(classLoader instanceof DynamicClassLoader)) {
            throw new IllegalStateException("Expected " + callerLookup.lookupClass().getName() + " to be loaded by a DynamicClassLoader");
        }
        MethodHandle target = ((DynamicClassLoader) classLoader).getCallSiteBindings().get(bindingId);
        if (target == null) {
            throw new IllegalStateException("Binding " + bindingId + " for " + name + " not found");
        }
        // The JVM rejects the call site if the handle's type differs from the type of the
        // invokedynamic instruction.
        return new ConstantCallSite(target);
    }
}
