package com.fr.platform.scaffold.provider.service;

/**
 * 系统上下文
 */
public interface PlatformScaffoldSystemContextProvider {
}
