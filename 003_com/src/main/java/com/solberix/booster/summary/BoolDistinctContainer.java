/*
 * Records which of the two boolean values have been seen, so distinct counts can be merged by
 * OR-ing flags. count() maps the flags to 0, 1 or 2.
 */
package com.solberix.booster.summary;

import java.io.Serializable;

class BoolDistinctContainer implements Serializable {

    private boolean hasTrue = false;
    private boolean hasFalse = false;

    public BoolDistinctContainer() {

    }

    /**
     * The OR merge counts duplicates once: {true} merged with {true} still counts 1, while {true}
     * merged with {false} counts 2.
     */
    public void add(BoolDistinctContainer container) {
        this.hasTrue = this.hasTrue || container.hasTrue;
        this.hasFalse = this.hasFalse || container.hasFalse;
    }

    public boolean full() {
        return hasTrue && hasFalse;
    }

    public void putTrue() {
        hasTrue = true;
    }

    public void putFalse() {
        hasFalse = true;
    }

    public double count() {
        if (hasTrue && hasFalse) {
            return 2;
        } else if (!hasTrue && !hasFalse) {
            return 0;
        } else {
            return 1;
        }
    }
}
