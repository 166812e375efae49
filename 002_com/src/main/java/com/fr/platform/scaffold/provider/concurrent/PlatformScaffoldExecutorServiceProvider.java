package com.fr.platform.scaffold.provider.concurrent;

/**
 * 线程池的创建
 */
public interface PlatformScaffoldExecutorServiceProvider {
}
