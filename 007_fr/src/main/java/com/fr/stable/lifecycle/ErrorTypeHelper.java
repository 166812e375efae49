/*
 * Collects the shared ErrorType constants as static singletons. DEFAULT_TYPE and the module-level
 * types are built directly from three arguments each. The finer-grained types are built through
 * FoundationErrorType or DylibVersionErrorType from a single string. Because every field is static
 * final, all callers see the same instances, created once when the class is initialized.
 */
package com.fr.stable.lifecycle;

/**
 * 所有错误类型
 *
 */
public class ErrorTypeHelper {
    /**
     * Uses 1000, well apart from the small numbers given to the module types below.
     */
    public static final ErrorType DEFAULT_TYPE = new ErrorType("default", 1000, "UNDEFINED");

    /*
     * 以下是各个模块或子功能定义，在此集中，方便维护
     * 每个具体子模块名称以 ErrorType 结尾，单例
     */
    public static final ErrorType FOUNDATION = new ErrorType("foundation", 1, "FOUNDATION");
    public static final ErrorType FINEDB = new ErrorType("finedb", 2, "FINEDB");
    public static final ErrorType STATE_SERVICE = new ErrorType("stateService", 3, "STATE_SERVICE");
    public static final ErrorType FILE_SERVICE = new ErrorType("fileService", 4, "FILE_SERVICE");
    public static final ErrorType WEBSOCKET = new ErrorType("webSocket", 5, "WEBSOCKET");
    public static final ErrorType DYLIB_VERSION = new ErrorType("dylibVersion", 7, "DYLIB_VERSION");

    /*
     * 以下是每个子模块的具体子功能，实例名称建议为每个子功能名的英文大写
     */
    // com.fr.base 中 Tools 的错误
    public static final ErrorType TOOLS_NOT_FOUND = new FoundationErrorType("toolsNotFound");
    /**
     * Sub-types pass only one camel-case string; unlike the module types above, no number appears
     * where they are constructed.
     */
    public static final ErrorType TOOLS_NOT_MATCH = new FoundationErrorType("toolsNotMatch");

    // com.fr.general.Inter 中 Attach 出错
    public static final ErrorType ATTACH_NOT_FOUND = new FoundationErrorType("attachNotFound");

    // 字体配置文件出错
    public static final ErrorType FONTCONFIG_NOT_FOUND = new FoundationErrorType("fontconfigNotFound");

    //java.awt.* 类库(AWT)出错
    public static final ErrorType AWT_NOT_FOUND = new FoundationErrorType("awtNotFound");

    // java.io.tmpdir 不可写入错误
    public static final ErrorType JAVA_IO_TMP_CANNOT_WRITTEN = new FoundationErrorType("javaIOTmpCannotWritten");

    //com.fr.report.poly.PolyWorkSheet中check出错
    public static final ErrorType TMP_CANNOT_WRITTEN = new FoundationErrorType("tmpCannotWritten");

    // Glibc 版本过低
    public static final ErrorType GLIBC_VERSION_ERROR = new FoundationErrorType("glibcVersionError");

    //so dylib 无法读取
    public static final ErrorType SO_CANNOT_LOAD = new FoundationErrorType("soCannotLoad");

    //原因未知
    public static final ErrorType ASSIST_UNKNOWN = new FoundationErrorType("assistUnknown");
    public static final ErrorType PRIVACY_UNKNOWN = new FoundationErrorType("privacyUnknown");

    /**
     * These two are built with DylibVersionErrorType rather than FoundationErrorType, each from a
     * single string.
     */
    public static final ErrorType ASSIST_VERSION_NOT_MATCH = new DylibVersionErrorType("fineAssist");

    public static final ErrorType PRIVACY_VERSION_NOT_MATCH = new DylibVersionErrorType("finePrivacy");
}
