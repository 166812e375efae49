/*
 * Supplies the configured blacklist and whitelist keyword arrays.
 */
package com.fr.cbb.dialect.security.element.porvider;

/**
 * 配置的黑名单与白名单关键字
 */
public interface JDBCBlackWhiteKeysProvider {

    String[] getBlackKeywords();

    String[] getWhiteKeyWords();
}
