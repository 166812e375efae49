/*
 * Holds fixed platform defaults behind two single-method interfaces, each answered by a shared
 * lambda instance.
 */
package com.fr.base;

import com.fr.general.FRFont;
import com.fr.regist.License;

import java.awt.Font;

/**
 * 平台的默认值与常用操作
 */
public final class FRContext {

    /**
     * 默认值
     */
    public interface DefaultValues {

        /**
         * @return 样式未指定字体时使用的字体
         */
        FRFont getFRFont();
    }

    /**
     * 常用操作
     */
    public interface CommonOperator {

        /**
         * @return 工作目录 resources 下许可文件的文件名
         */
        String getLicenseName();
    }

    /**
     * Built once at class load; every call to getFRFont returns this same object.
     */
    private static final FRFont DEFAULT_FONT = FRFont.getInstance("SimSun", Font.PLAIN, 9);

    /**
     * Both lambdas are created once, so getDefaultValues and getCommonOperator always return the
     * same instances.
     */
    private static final DefaultValues DEFAULT_VALUES = () -> DEFAULT_FONT;

    /**
     * The license name comes straight from License.FILE_NAME.
     */
    private static final CommonOperator COMMON_OPERATOR = () -> License.FILE_NAME;

    private FRContext() {
    }

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }

    public static CommonOperator getCommonOperator() {
        return COMMON_OPERATOR;
    }
}
