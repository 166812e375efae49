/*
 * Read-only contract: look up one book by name, or get the set of books by an author.
 */
package com.lorbenex.polars.core.component.demo;

import java.util.Optional;
import java.util.Set;

public interface BookStoreReader {

    Optional<Book> getBook(String bookName);

    Set<Book> getBookByAuthor(String authorName);

}
