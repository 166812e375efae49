/*
 * Wraps a value with a reference count and a close callback, and keeps itself registered in
 * SafeResourceManager from creation until it closes successfully. The count starts at 1: retain
 * adds one, release removes one, and reaching zero runs the callback, marks the resource closed
 * and unregisters its id. Once closed, get, retain and release all throw IllegalStateException.
 */
package com.solberix.resource;

import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class SafeResource<T> implements Resource<T> {
    private final T inner;
    private final String id;
    private int referenceCount = 1;
    private final Consumer<T> closeCallback;
    private int closeErrCount = 0;
    private boolean closed = false;

    private SafeResource(String id, T inner, Consumer<T> closeCallback) {
        this.inner = inner;
        this.id = id;
        this.closeCallback = closeCallback;
    }

    /**
     * Registration happens here, so a create call with an id that is still registered fails with
     * IllegalArgumentException from the manager.
     */
    public static <T> SafeResource<T> create(String id, T resource, Consumer<T> closeCallback) {
        SafeResource<T> safeResource = new SafeResource<>(id, resource, closeCallback);
        // register this safe resource
        SafeResourceManager.INSTANCE.register(safeResource);
        return safeResource;
    }

    boolean closed() {
        return closed;
    }

    @Override
    @NotNull
    public String id() {
        return id;
    }

    @Override
    @NotNull
    public T get() {
        throwIfClosed();
        return inner;
    }

    @Override
    public void retain() {
        throwIfClosed();
        referenceCount++;
    }

    public void release() {
        throwIfClosed();
        // The zero guard keeps the count from going negative: if an earlier callback threw, the
        // count is already zero and stays there, so calling release again runs the callback again.
        referenceCount = referenceCount == 0 ? 0 : referenceCount - 1;
        if (referenceCount == 0) {
            try {
                closeCallback.accept(inner);
                // closed is set only after the callback returns normally, so a failing callback
                // leaves the resource open and still registered.
                closed = true;
            } catch (Exception e) {
                closeErrCount++;
                SafeResourceManager.INSTANCE.closeErrorEvent(this);
                throw e;
            }
            // unregister when close successfully.
            SafeResourceManager.INSTANCE.unregister(id);
        }
    }

    private void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException(String.format("Resource [%s] is closed.", id));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SafeResource<?> that = (SafeResource<?>) o;
        return Objects.equals(inner, that.inner) && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inner, id);
    }

    @Override
    public String toString() {
        return "SafeResource{" +
                "inner=" + inner +
                ", id='" + id + '\'' +
                ", referenceCount=" + referenceCount +
                ", closeErrCount=" + closeErrCount +
                ", closed=" + closed +
                '}';
    }
}
