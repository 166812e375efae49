/*
 * Runtime exception that binds an ErrorCode to a message built from the code's localized text.
 * Callers create instances through the static asException factories. These join the code text, any
 * caller message and any cause message with "-". For example, EXECUTE_ERROR with "disk full" and
 * no translation gives "Job execute error.-disk full". Given a cause that is already a
 * FineDPException with the same code, asException returns that cause rather than wrapping it
 * again.
 */
package com.fr.dp.exception;

public class FineDPException extends BaseRuntimeException {

    private static final long serialVersionUID = 5791429201222997117L;

    protected FineDPException(ErrorCode errorCode) {
        super(errorCode, errorCode.getFormatErrorMessage());
    }

    /**
     * A null message is joined as the text "null", giving for example "Job execute error.-null".
     */
    protected FineDPException(ErrorCode errorCode, String errorMessage) {
        super(errorCode, getErrorMessage(errorCode, errorMessage));
    }

    /**
     * Here the message is only errorMessage.toString(), taken once at construction, with no code
     * text in front. An I18nErrorMessage is therefore localized at throw time.
     */
    protected FineDPException(ErrorCode errorCode, ErrorMessage errorMessage) {
        super(errorCode, errorMessage.toString());
    }

    private FineDPException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, getErrorMessage(errorCode, cause), cause);
    }

    protected FineDPException(ErrorCode errorCode, String errorMessage, Throwable cause) {
        super(errorCode, getErrorMessage(errorCode, errorMessage, cause), cause);
    }

    public static FineDPException asException(ErrorCode errorCode) {
        return new FineDPException(errorCode);
    }

    public static FineDPException asException(ErrorCode errorCode, String message) {
        return new FineDPException(errorCode, message);
    }

    /**
     * The equals check is identity for enum codes. A TerminableException cause with
     * EXECUTE_TERMINATE is therefore returned as it is, keeping its subclass. A different code
     * always produces a new wrapper.
     */
    public static FineDPException asException(ErrorCode errorCode, Throwable cause) {
        if (cause instanceof FineDPException) {
            if (((FineDPException) cause).getErrorCode().equals(errorCode)) {
                return (FineDPException) cause;
            }
        }
        return new FineDPException(errorCode, cause);
    }

    public static FineDPException asException(ErrorCode errorCode, String message,
                                              Throwable cause) {
        return new FineDPException(errorCode, message, cause);
    }

    private static String getErrorMessage(ErrorCode errorCode, String message) {
        return getErrorMessage(errorCode.getFormatErrorMessage(), message);
    }

    private static String getErrorMessage(ErrorCode errorCode, String message, Throwable cause) {
        return getErrorMessage(errorCode.getFormatErrorMessage(), message, getMessage(cause));
    }


    private static String getErrorMessage(ErrorCode errorCode, Throwable cause) {
        return getErrorMessage(errorCode.getFormatErrorMessage(), getMessage(cause));
    }


    /**
     * Messages are joined in argument order. A code and a cause give two parts, a code, a message
     * and a cause give three.
     */
    private static String getErrorMessage(String... messages) {
        return String.join("-", messages);
    }

    public static FineDPException asException(ErrorCode errorCode, ErrorMessage errorMessage) {
        return new FineDPException(errorCode, errorMessage);
    }


    /**
     * 将异常统一包装为参数解析异常，已是参数解析异常时直接返回
     */
    public static FineDPException wrapParamRenderException(Exception e) {

        // Reference comparison is exact for enum constants. Any other code, or a
        // non-FineDPException, is wrapped through asException, so the original stays as the cause.
        if (e instanceof FineDPException
                && CommonErrorCode.PARAM_PARSE_ERROR == ((FineDPException) e).getErrorCode()) {
            return (FineDPException) e;
        } else {
            return asException(CommonErrorCode.PARAM_PARSE_ERROR, e);
        }
    }

}
