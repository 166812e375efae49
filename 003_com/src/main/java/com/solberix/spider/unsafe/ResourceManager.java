/*
 * Registers auto-open resources for later release; Default.get returns the shared
 * FastResourceManager instance.
 */
package com.solberix.spider.unsafe;

public interface ResourceManager {

    boolean register(AutoOpenResource resource);

    void release();


    class Default {
        public static ResourceManager get() {
            return FastResourceManager.INSTANCE;
        }
    }

}
