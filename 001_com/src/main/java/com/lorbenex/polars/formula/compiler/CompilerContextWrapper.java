/*
 * Decorates a compiler context by delegation: each getter passes straight to the wrapped context,
 * so a subclass changes only the methods it overrides.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.tools.CallSiteBinder;

import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.Scope;

import java.util.Objects;

/**
 * Forwards every call to another context; subclasses override what they change.
 */
public class CompilerContextWrapper implements CompilerContext {
    private final CompilerContext delegate;

    public CompilerContextWrapper(CompilerContext delegate) {
        this.delegate = Objects.requireNonNull(delegate, "delegate is null");
    }

    /**
     * Returns the wrapped context, which may itself be a wrapper.
     */
    public CompilerContext getDelegate() {
        return delegate;
    }

    @Override
    public CallSiteBinder getCallSiteBinder() {
        return delegate.getCallSiteBinder();
    }

    @Override
    public ClassDefinition getClassDefinition() {
        return delegate.getClassDefinition();
    }

    @Override
    public Scope getScope() {
        return delegate.getScope();
    }

    @Override
    public GlobalVariable getWasNull() {
        return delegate.getWasNull();
    }

    /**
     * Forwarding here, instead of inheriting the interface defaults, keeps whatever wasErr and
     * errorCode the delegate supplies.
     */
    @Override
    public GlobalVariable getWasErr() {
        return delegate.getWasErr();
    }

    @Override
    public GlobalVariable getErrorCode() {
        return delegate.getErrorCode();
    }
}
