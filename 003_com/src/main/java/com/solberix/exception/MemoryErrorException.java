/*
 * Memory failure that carries code 61300111 or a caller's code, plus a memorySize. The no-arg and
 * String constructors measure the current thread's memory through GlobalMemManagerFactory, with 0L
 * as the default given to invoke. The long constructors take the size from the caller.
 */
package com.solberix.exception;

import com.solberix.mem.extra.common.GlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.fr.locale.InterProviderFactory;

public class MemoryErrorException extends StandardSpiderException {
    private static final String msg = InterProviderFactory.getProvider().getLocText("BI-Spider_Memory_Exception");

    /**
     * -1 remains when a Throwable constructor is used and nothing sets the size later.
     */
    private long memorySize = -1;

    public MemoryErrorException(Throwable e) {
        super(61300111, msg, e);
        setErrorCode(61300111);
    }

    /**
     * 用于区分不同场景
     * @param e
     * @param errorCode
     */
    public MemoryErrorException(Throwable e, int errorCode) {
        // The message comes from the cause alone; the second setErrorCode replaces 61300111 with
        // the caller's code.
        super(e);
        setErrorCode(61300111);
        setErrorCode(errorCode);
    }

    public MemoryErrorException() {
        super(61300111, msg);
        setErrorCode(61300111);
        this.memorySize = GlobalMemManagerFactory.invoke(GlobalMemManager::getThreadPreciseMem, 0L);
    }

    public MemoryErrorException(String msg) {
        // Chains to the Throwable constructor, so the text is wrapped as a RuntimeException cause
        // and the code is 61300111; memory is then measured.
        this(new RuntimeException(msg));
        this.memorySize = GlobalMemManagerFactory.invoke(GlobalMemManager::getThreadPreciseMem, 0L);
    }

    public MemoryErrorException(long memorySize) {
        super(61300111, msg);
        setErrorCode(61300111);
        this.memorySize = memorySize;
    }

    public MemoryErrorException(String msg, long memorySize) {
        this(new RuntimeException(msg));
        this.memorySize = memorySize;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }
}
