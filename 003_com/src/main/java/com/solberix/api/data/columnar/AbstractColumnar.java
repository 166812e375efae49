package com.solberix.api.data.columnar;

import com.solberix.exception.DSUnsupportedException;

import java.util.List;

/**
 * Base of read-only columns: only the getters are left to subclasses. Appending values and
 * {@link #unionForNew} are unsupported unless overridden.
 */
public abstract class AbstractColumnar implements Columnar {

    private static final long serialVersionUID = 1L;

    /**
     * Throws {@link DSUnsupportedException}: this column cannot be combined with others.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        throw new DSUnsupportedException(getClass().getName() + " does not support unionForNew");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{size=" + getSize() + "}";
    }
}
