package com.fr.platform.scaffold.provider.collection;

/**
 * 集合的创建
 */
public interface PlatformScaffoldCollectionProvider {
}
