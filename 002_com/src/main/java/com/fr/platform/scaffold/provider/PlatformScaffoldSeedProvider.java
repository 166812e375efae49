package com.fr.platform.scaffold.provider;

/**
 * 种子
 */
public interface PlatformScaffoldSeedProvider {
}
