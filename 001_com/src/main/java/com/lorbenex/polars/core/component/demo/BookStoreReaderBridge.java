/*
 * Mirrors BookStoreReader's two lookups as a Bridge. SimpleBookStoreReader calls getBook on it for
 * names missing from its cache.
 */
package com.lorbenex.polars.core.component.demo;

import com.lorbenex.polars.core.component.Bridge;

import java.util.Optional;
import java.util.Set;

public interface BookStoreReaderBridge extends Bridge {
    Optional<Book> getBook(String bookName);

    Set<Book> getBookByAuthor(String authorName);
}
