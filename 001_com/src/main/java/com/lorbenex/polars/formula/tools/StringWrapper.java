/*
 * Passes a String that may be null to native callers. A caller checks isNullString first, because
 * getString fails its precondition when the held value is null.
 */
package com.lorbenex.polars.formula.tools;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.report.common.base.Preconditions;

import javax.annotation.Nonnull;

@UsedByJNI
public class StringWrapper
{
    private final String value;

    public StringWrapper(String value)
    {
        this.value = value;
    }

    @UsedByJNI
    public static boolean isNullString(@Nonnull StringWrapper stringWrapper)
    {
        return stringWrapper.value == null;
    }

    @UsedByJNI
    @Nonnull
    public static String getString(@Nonnull StringWrapper stringWrapper)
    {
        Preconditions.checkNotNull(stringWrapper.value);
        return stringWrapper.value;
    }
}
