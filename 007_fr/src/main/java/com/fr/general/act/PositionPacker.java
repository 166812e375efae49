package com.fr.general.act;

/**
 * 带位置的组件
 */
public interface PositionPacker {
}
