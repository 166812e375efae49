/*
 * Named regular expressions for checking free text, links, file names, upload file names, Redis
 * namespace names, mobile numbers and e-mail addresses. Each constant compiles its pattern once,
 * when the enum is initialised, and callers get it from getPattern.
 */
package com.fr.decision.webservice.utils;

import java.util.regex.Pattern;

public enum  CharLimitType {
    /**
     * Matches runs of characters at which none of the listed tokens starts, ignoring case. Whether
     * the whole input must match depends on the caller using matches or find.
     */
    USER_LIMIT("((?!<|>|&|\"|/script|javascript:|onblur|getRuntime|ProcessBuilder|java\\.lang\\.ProcessImpl).)*", Pattern.CASE_INSENSITIVE),
    /**
     * 链接地址不允许有@
     */
    LINK_LIMIT("^[^@]+$"),
    /**
     * 文件名限制：字母数字汉字-_.()[]{}
     */
    FILE_NAME_LIMIT("^[\u4e00-\u9fa5.()\\-\\[\\]{}\\w]+$"),

    /**
     * 上传文件名限制：不能含有 /\:*?"<>| 9个非法字符
     */
    UPLOAD_FILE_NAME_LIMIT("^[^/\\\\:<>\\*\\|\"\\?]+$"),

    /**
     * At least one letter, digit or underscore, and nothing else.
     */
    REDIS_NAME_SPACE_LIMIT("^\\w+$"),
    /**
     * 手机号
     */
    MOBILE_LIMIT("(^1\\d{10}$)|(^(\\+886)9\\d{8}$)|(^(\\+852)[569]\\d{3}\\d{4}$)|(^(\\+90)5\\d{9}$)|(^(\\+82)[17](\\d{8,9})$)|(^(\\+81)\\d{1,4}\\d{1,4}\\d{4}$)|(^(\\+65)\\d{8}$)|(^(\\+60)1\\d{8,9}$)|(^(\\+977)\\d{10}$)"),
    /**
     * 邮箱
     */
    EMAIL_LIMIT("^[\\w.&#+-]+@[\\w-]+(\\.[\\w-]+)+$"),
    ;

    private Pattern pattern;

    CharLimitType(String regex) {
        // Compiled without flags, so matching is case-sensitive.
        this.pattern = Pattern.compile(regex);
    }

    CharLimitType(String regex, int flag) {
        this.pattern = Pattern.compile(regex, flag);
    }

    public Pattern getPattern() {
        return pattern;
    }
}
