/*
 * Reports a memory-limit breach by putting the byte limit, rendered through ByteSize, into a
 * localized template.
 */
package com.solberix.exception;

import com.solberix.utils.ByteSize;
import com.fr.locale.InterProviderFactory;

/**
 * @Description :runtime exception, use too much memory at once
 */
public class FastJoinFilterOnceMemoryException extends DSException {

    public FastJoinFilterOnceMemoryException(long memoryMaxLimit) {
        super(buildErrorMessage(memoryMaxLimit));
    }

    private static String buildErrorMessage(long memoryMaxLimit) {
        // The raw long is wrapped in ByteSize, and the toString of its preferred() form fills the
        // template's only argument.
        ByteSize byteSize = new ByteSize(memoryMaxLimit);
        return InterProviderFactory.getProvider()
                .getLocText("BI-Spider-Exception-FastJoinFilterOnceMemory", new String[]{byteSize.preferred().toString()});
    }
}
