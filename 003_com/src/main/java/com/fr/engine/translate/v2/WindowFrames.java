/*
 * Builds a jOOQ ROWS or RANGE window frame from engine frame sections. apply flattens the start
 * section into a Bound through a visitor and opens the BETWEEN clause, either standalone from DSL
 * or appended to an existing partition and order specification. It then closes the clause with the
 * end bound, which defaults to the current row. Kind and Bound reduce the three section types to
 * five cases plus an offset.
 */
package com.fr.engine.translate.v2;

import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameSection;
import com.solberix.impl.criterion.projection.window.frame.FrameSectionVisitor;
import com.solberix.impl.criterion.projection.window.frame.OffsetFrameSection;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;

import org.jooq.WindowSpecification;
import org.jooq.WindowSpecificationRowsAndStep;
import org.jooq.WindowSpecificationRowsStep;
import org.jooq.impl.DSL;

/**
 * 开窗的框架: rows/range between 起点 and 终点. 没有终点时到当前行为止.
 */
final class WindowFrames {

    private WindowFrames() {
    }

    /**
     * @param rows 已有的 partition by / order by, 可为 null
     */
    static WindowSpecification apply(WindowSpecificationRowsStep rows, boolean range, FrameSection start, FrameSection end) {
        // The start bound alone picks which BETWEEN opener is called.
        Bound from = bound(start);
        WindowSpecificationRowsAndStep between;
        switch (from.kind) {
            case UNBOUNDED_PRECEDING:
                // range selects RANGE, otherwise ROWS; a null rows starts a frame from DSL instead
                // of extending the given specification.
                between = range ? (rows == null ? DSL.rangeBetweenUnboundedPreceding() : rows.rangeBetweenUnboundedPreceding())
                        : (rows == null ? DSL.rowsBetweenUnboundedPreceding() : rows.rowsBetweenUnboundedPreceding());
                break;
            case UNBOUNDED_FOLLOWING:
                between = range ? (rows == null ? DSL.rangeBetweenUnboundedFollowing() : rows.rangeBetweenUnboundedFollowing())
                        : (rows == null ? DSL.rowsBetweenUnboundedFollowing() : rows.rowsBetweenUnboundedFollowing());
                break;
            case PRECEDING:
                between = range ? (rows == null ? DSL.rangeBetweenPreceding(from.num) : rows.rangeBetweenPreceding(from.num))
                        : (rows == null ? DSL.rowsBetweenPreceding(from.num) : rows.rowsBetweenPreceding(from.num));
                break;
            case FOLLOWING:
                between = range ? (rows == null ? DSL.rangeBetweenFollowing(from.num) : rows.rangeBetweenFollowing(from.num))
                        : (rows == null ? DSL.rowsBetweenFollowing(from.num) : rows.rowsBetweenFollowing(from.num));
                break;
            // Only CURRENT_ROW reaches this branch, since bound never yields anything else outside
            // the four cases above.
            default:
                between = range ? (rows == null ? DSL.rangeBetweenCurrentRow() : rows.rangeBetweenCurrentRow())
                        : (rows == null ? DSL.rowsBetweenCurrentRow() : rows.rowsBetweenCurrentRow());
                break;
        }
        // A missing end closes at the current row, e.g. start 2 preceding with no end gives ROWS
        // BETWEEN 2 PRECEDING AND CURRENT ROW.
        Bound to = end == null ? new Bound(Kind.CURRENT_ROW, 0) : bound(end);
        switch (to.kind) {
            case UNBOUNDED_PRECEDING:
                return between.andUnboundedPreceding();
            case UNBOUNDED_FOLLOWING:
                return between.andUnboundedFollowing();
            case PRECEDING:
                return between.andPreceding(to.num);
            case FOLLOWING:
                return between.andFollowing(to.num);
            default:
                return between.andCurrentRow();
        }
    }

    /**
     * For an unbounded section, a FOLLOWING direction gives unbounded following and any other
     * direction gives unbounded preceding; an offset section keeps its num, and the other kinds
     * carry 0.
     */
    private static Bound bound(FrameSection section) {
        return section.accept(new FrameSectionVisitor<Bound>() {
            @Override
            public Bound visit(UnboundedFrameSection section) {
                return new Bound(section.getDirection() == FrameDirection.FOLLOWING ? Kind.UNBOUNDED_FOLLOWING : Kind.UNBOUNDED_PRECEDING, 0);
            }

            @Override
            public Bound visit(CurrentRowFrameSection section) {
                return new Bound(Kind.CURRENT_ROW, 0);
            }

            @Override
            public Bound visit(OffsetFrameSection section) {
                return new Bound(section.getDirection() == FrameDirection.FOLLOWING ? Kind.FOLLOWING : Kind.PRECEDING, section.getNum());
            }
        });
    }

    /**
     * The five frame edges apply distinguishes when choosing the jOOQ call.
     */
    private enum Kind {
        UNBOUNDED_PRECEDING, UNBOUNDED_FOLLOWING, PRECEDING, FOLLOWING, CURRENT_ROW
    }

    /**
     * One frame edge; num is read only for PRECEDING and FOLLOWING.
     */
    private static final class Bound {
        private final Kind kind;
        private final int num;

        private Bound(Kind kind, int num) {
            this.kind = kind;
            this.num = num;
        }
    }
}
