/*
 * Unchecked exception that carries a locale key alongside its message, so the notice shown can be
 * looked up separately from the message text.
 */
package com.fr.restriction;

/**
 * 内存占用超出限制
 */
public class MemoryAlarmException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String localeKey;

    /**
     * @param localeKey 提示信息的国际化键
     */
    public MemoryAlarmException(String message, String localeKey) {
        super(message);
        this.localeKey = localeKey;
    }

    public String getLocaleKey() {
        return localeKey;
    }
}
