/*
 * Holds the visit-method name that a statement visitor callback chose, built as "visit" plus a
 * suffix.
 */
package com.lorbenex.polars.block.sql.visitor;

abstract class MethodNameGetter{

    private String methodName = null;

    public void ret(String suffix) {
        if (suffix == null) {
            throw new UnsupportedOperationException();
        }
        methodName = "visit" + suffix;
    }

    /**
     * Throws until ret has run at least once.
     */
    public String getMethodName() {
        if (methodName == null) {
            throw new UnsupportedOperationException();
        }
        return methodName;
    }

}
