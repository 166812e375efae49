package com.solberix.impl.criterion.projection.window.frame;

import java.io.Serializable;

/**
 * 定义帧的边界
 */
public interface FrameSection extends Serializable{

    <T> T accept(FrameSectionVisitor<T> visitor);
}
