/*
 * Represents an integer rectangle as a Position and a Size built from x, y, width and height. It
 * exposes their parts and far edges as origin plus extent, and two rectangles are equal when both
 * parts match. merge builds the smallest rectangle that covers two rectangles.
 */
package com.fr.nx.base;

import java.util.Objects;

public class Rect
{
    private Position position;

    private Size size;

    public Rect( int x, int y, int width, int height )
    {
        this.position = new Position( x, y );
        this.size = new Size( width, height );
    }

    public Position getPosition()
    {
        return this.position;
    }

    public Size getSize()
    {
        return this.size;
    }

    public int getX()
    {
        return this.position.getX();
    }

    public int getY()
    {
        return this.position.getY();
    }

    public int getWidth()
    {
        return this.size.getWidth();
    }

    public int getHeight()
    {
        return this.size.getHeight();
    }

    /**
     * An x of 2 with width 3 gives an end x of 5, which merge uses as the right bound.
     */
    public int getEndX()
    {
        return this.getX() + this.getWidth();
    }

    public int getEndY()
    {
        return this.getY() + this.getHeight();
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof Rect &&
                Objects.equals( this.position, ((Rect) obj).position ) &&
                Objects.equals( this.size, ((Rect) obj).size );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( this.position, this.size );
    }

    @Override
    public String toString()
    {
        return "Rect{" +
                "x=" + this.getX() +
                ", y=" + this.getY() +
                ", w=" + this.getWidth() +
                ", h=" + this.getHeight() +
                '}';
    }

    /**
     * Takes the smaller origin and the larger far edge on each axis, so the result also covers any
     * gap between the inputs. For (0,0,2,2) and (5,1,1,4) the result is x 0, y 0, width 6, height
     * 5.
     */
    public static Rect merge( Rect r1, Rect r2 )
    {
        final int minX = Math.min( r1.getX(), r2.getX() );
        final int minY = Math.min( r1.getY(), r2.getY() );
        final int maxX = Math.max( r1.getEndX(), r2.getEndX() );
        final int maxY = Math.max( r1.getEndY(), r2.getEndY() );
        return new Rect( minX, minY, (maxX - minX), (maxY - minY) );
    }
}
