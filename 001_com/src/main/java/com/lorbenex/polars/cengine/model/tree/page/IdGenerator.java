/*
 * Sequential int ids; each getInstance call returns an independent counter yielding 0, 1, 2 and so
 * on.
 */
package com.lorbenex.polars.cengine.model.tree.page;

public interface IdGenerator {

    int nextId();

    static IdGenerator getInstance() {
        return new IdGenerator() {
            int id = 0;

            @Override
            public int nextId() {
                return id++;
            }
        };
    }

}
