package com.fr.general.act;

/**
 * 带背景的组件
 */
public interface BackgroundPacker {
}
