package com.fr.stable.pinyin;

/**
 * 汉字的判断
 */
public final class ChineseHelper {

    private ChineseHelper() {
    }

    /**
     * @return 字符是否为汉字(中日韩统一表意文字)
     */
    public static boolean isChineseCharacter(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
