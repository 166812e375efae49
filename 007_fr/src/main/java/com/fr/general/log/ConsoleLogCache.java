/*
 * Caches the console-log switch in a lazily created singleton so readers avoid repeated
 * Log4jConfig lookups; the flag is true until updateCache copies the configured value.
 */
package com.fr.general.log;

public class ConsoleLogCache {
    private boolean consoleLogOpen = true;
    
    private static volatile ConsoleLogCache instance = null;

    private ConsoleLogCache() {

    }

    public static ConsoleLogCache getInstance() {
        if (instance == null) {
            synchronized (ConsoleLogCache.class) {
                if (instance == null) {
                    instance = new ConsoleLogCache();
                }
            }
        }

        return instance;
    }

    public void updateCache() {
        this.consoleLogOpen = Log4jConfig.getInstance().isConsoleLogOpen();
    }

    public boolean isConsoleLogOpen() {
        return consoleLogOpen;
    }
}
