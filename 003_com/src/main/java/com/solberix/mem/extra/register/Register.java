package com.solberix.mem.extra.register;

/**
 * when set need to register memory manager, do it by Register
 */
public interface Register {
    /**
     * The shown implementations overwrite a factory slot, so repeated calls simply set it again.
     */
    void register();

    void unregister();
}
