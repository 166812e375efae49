package com.solberix.exception;

import com.solberix.utils.ByteSize;
import com.fr.locale.InterProviderFactory;

/**
 * @Description :runtime exception, use too much memory when broadcast join, judging flag and creating join tmp table
 */
public class FastJoinFilterQueryMemoryException extends DSException {

    public FastJoinFilterQueryMemoryException(long memoryMaxLimit) {
        super(buildErrorMessage(memoryMaxLimit));
    }

    /**
     * Same build as the once-memory variant but with a different localized key. The preferred()
     * text of the limit is the only argument.
     */
    private static String buildErrorMessage(long memoryMaxLimit) {
        ByteSize byteSize = new ByteSize(memoryMaxLimit);
        return InterProviderFactory.getProvider()
                .getLocText("BI-Spider-Exception-FastJoinFilterQueryMemory", new String[]{byteSize.preferred().toString()});
    }
}
