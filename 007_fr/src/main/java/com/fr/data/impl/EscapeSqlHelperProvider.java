/*
 * Saves the SQL-injection settings: lists of forbidden words and special characters are saved,
 * added to or deleted from, and each check is switched on or off.
 */
package com.fr.data.impl;

/**
 * 防SQL注入的禁用词与特殊字符设置
 */
public interface EscapeSqlHelperProvider {

    void saveSelectedForbidWord(String[] array);

    void saveNewSelectedForbidWord(String str);

    void saveSelectedSpecialChar(String[] array);

    void saveNewSelectedSpecialChar(String str);

    void saveDelSelectedForbidWord(String[] array);

    void saveDelSelectedSpecialChar(String[] array);

    void saveForbidWordConfig(boolean useForbidWord);

    void saveEscapeSpecialCharConfig(boolean useEscapeSpecialChar);
}
