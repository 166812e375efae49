/*
 * Treats two rows as equal when the int read at r1 from dc1 matches the int read at r2 from dc2.
 */
package com.lorbenex.polars.block.operator.window;

class OrderedEqual implements RowEqual {

    private final WindowIndex dc1;
    private final WindowIndex dc2;

    OrderedEqual(WindowIndex dc1, WindowIndex dc2) {
        this.dc1 = dc1;
        this.dc2 = dc2;
    }

    @Override
    public boolean eq(int r1, int r2) {
        return dc1.getInt(r1) - dc2.getInt(r2) == 0;
    }


}
