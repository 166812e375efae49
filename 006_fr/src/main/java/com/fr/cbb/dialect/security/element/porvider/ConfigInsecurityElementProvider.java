/*
 * Looks up the configured blacklist and whitelist keyword source for one kind of insecure element.
 */
package com.fr.cbb.dialect.security.element.porvider;

import com.fr.cbb.dialect.security.InsecurityElementType;

/**
 * 按种类取配置的黑白名单
 */
public interface ConfigInsecurityElementProvider {

    JDBCBlackWhiteKeysProvider getJDBCForbidAllowKeysProvider(InsecurityElementType type);
}
