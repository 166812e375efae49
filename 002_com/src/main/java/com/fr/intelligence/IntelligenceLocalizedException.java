/*
 * Base for runtime exceptions that carry the context they arose in and a key for the failing
 * object, plus hooks for reason and solution keys; subclasses still owe errorCode. By default both
 * keys are empty, validateKey is true, and toLocaleVal ignores the locale and returns
 * getLocalizedMessage. The message-only constructors leave context and key null.
 */
package com.fr.intelligence;

import java.util.Locale;

/**
 * 可按语言给出说明的异常，说明由错误原因和解决办法的国际化键组成
 */
public abstract class IntelligenceLocalizedException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the context is dropped when the exception is serialized and reads back as null
     * afterwards.
     */
    private transient Context context;
    private String key;

    public IntelligenceLocalizedException() {
        super();
    }

    public IntelligenceLocalizedException(String message) {
        super(message);
    }

    /**
     * @param context 异常发生时的上下文
     * @param key     出错对象的标识
     * @param message 异常信息
     */
    public IntelligenceLocalizedException(Context context, String key, String message) {
        super(message);
        this.context = context;
        this.key = key;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    /**
     * @return 错误原因的国际化键
     */
    public String errorReason() {
        return "";
    }

    /**
     * @return 解决办法的国际化键
     */
    public String errorSolution() {
        return "";
    }

    /**
     * @return 是否按国际化键显示说明
     */
    public boolean validateKey() {
        return true;
    }

    /**
     * @return 该语言下的说明
     */
    public String toLocaleVal(Locale locale) {
        return getLocalizedMessage();
    }
}
