/*
 * Immutable pair of integer coordinates with value equality, so two positions with the same x and
 * y act as the same hash-map or set key.
 */
package com.fr.nx.base;

import java.util.Objects;

/**
 * 二维坐标
 */
public class Position
{
    private final int x;

    private final int y;

    public Position( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    @Override
    public boolean equals( Object obj )
    {
        // Both coordinates must match; the instanceof check also makes a null argument return
        // false.
        return obj instanceof Position && this.x == ((Position) obj).x && this.y == ((Position) obj).y;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( this.x, this.y );
    }

    @Override
    public String toString()
    {
        return "Position{x=" + this.x + ", y=" + this.y + '}';
    }
}
