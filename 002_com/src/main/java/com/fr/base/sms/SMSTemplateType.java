/*
 * Chooses an SMS template language from a number's prefix: no leading plus, or a +86 prefix,
 * selects the mainland template (zh_CN), and any other plus-prefixed number selects the
 * international one (en_US). A null number matches neither type.
 */
package com.fr.base.sms;

/**
 * 短信模板的类别: 按接收号码所在地区选用
 */
public enum SMSTemplateType {

    /**
     * 中国大陆号码: 不带国际区号或区号为 +86
     */
    MAINLAND_SMS_TEMPLATE("zh_CN") {
        @Override
        public boolean accept(String mobile) {
            // The two accept checks are complementary, so each non-null number matches exactly one
            // type.
            return mobile != null && (!mobile.startsWith("+") || mobile.startsWith(MAINLAND_CODE));
        }
    },

    /**
     * 其他地区的号码: 带 +86 以外的国际区号
     */
    INTERNATIONAL_SMS_TEMPLATE("en_US") {
        @Override
        public boolean accept(String mobile) {
            return mobile != null && mobile.startsWith("+") && !mobile.startsWith(MAINLAND_CODE);
        }
    };

    private static final String MAINLAND_CODE = "+86";

    private final String language;

    SMSTemplateType(String language) {
        this.language = language;
    }

    /**
     * @return 该类别模板的语言
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @return 该号码是否使用这一类别的模板
     */
    public abstract boolean accept(String mobile);
}
