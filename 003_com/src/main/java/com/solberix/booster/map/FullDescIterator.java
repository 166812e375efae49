/*
 * Works like FullAscIterator but moves the cursor downward; the inherited hasNext ends iteration
 * once the cursor falls below zero.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;

class FullDescIterator extends FullAscIterator {
    FullDescIterator(ColReadService service, int startGroupIndex) {
        super(service, startGroupIndex);
    }

    @Override
    public GroupEntry next() {
        return new IndexGroupEntry(cursorGroupIndex--, service);
    }
}
