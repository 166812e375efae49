/*
 * Abstract closeable source of Journal instances, each obtained through createJournal.
 */
package com.lorbenex.polars.journal;

import java.io.Closeable;

public abstract class JournalService implements Closeable {

    public abstract Journal createJournal();
}
