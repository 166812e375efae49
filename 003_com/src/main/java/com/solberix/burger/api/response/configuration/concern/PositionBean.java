/*
 * Holds a pair of double coordinates, x and y, both 0.0 until set. The create factory fills them
 * in one call, and equality, hashing and cloning all use exactly these two values.
 */
package com.solberix.burger.api.response.configuration.concern;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PositionBean implements Bean {
    private double x;
    private double y;

    /**
     * For example, create(1.5, 2.0) yields a bean with getX() returning 1.5 and getY() returning
     * 2.0.
     */
    public static PositionBean create(double x, double y) {
        PositionBean bean = new PositionBean();
        bean.setX(x);
        bean.setY(y);
        return bean;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        // Each double is autoboxed before being passed to AssistUtils.equals.
        return obj instanceof PositionBean
                && AssistUtils.equals(this.x, ((PositionBean) obj).x)
                && AssistUtils.equals(this.y, ((PositionBean) obj).y);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(x, y);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PositionBean clone() {
        // Primitive doubles are copied by value, so the clone is fully independent of this bean.
        PositionBean positionBean = new PositionBean();
        positionBean.setX(this.x);
        positionBean.setY(this.y);
        return positionBean;
    }
}
