/*
 * Describes a one-dimensional integer interval by its start and span, computing the end as start
 * plus span, so start 3 with span 4 gives end 7. Two ranges are equal when both start and span
 * match.
 */
package com.fr.nx.base;

import java.util.Objects;

public class Range
{

    private int start;

    private int span;

    public Range()
    {
    }

    public Range( int start, int span )
    {
        this.start = start;
        this.span = span;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart( int start )
    {
        this.start = start;
    }

    public int getSpan()
    {
        return span;
    }

    public void setSpan( int span )
    {
        this.span = span;
    }

    public int getEnd()
    {
        return start + span;
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof Range &&
                ((Range) obj).start == start && ((Range) obj).span == span;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( start, span );
    }

    @Override
    public String toString()
    {
        // Start 3 with span 4 prints as "[3,+4]".
        return String.format("[%d,+%d]", start, span);
    }

}
