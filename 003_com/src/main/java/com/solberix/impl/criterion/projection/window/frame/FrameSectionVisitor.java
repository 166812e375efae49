package com.solberix.impl.criterion.projection.window.frame;

/**
 * One callback per frame bound kind.
 */
public interface FrameSectionVisitor<T> {

    T visit(UnboundedFrameSection section);

    T visit(CurrentRowFrameSection section);

    T visit(OffsetFrameSection section);
}
