/*
 * Read-write book store contract: find a book by name, add one, delete one, and list every stored
 * book.
 */
package com.lorbenex.polars.core.component.demo;

import java.util.Optional;
import java.util.Set;

public interface BookStoreService {
    Optional<Book> getBook(String bookName);
    void addNewBook(Book book);
    void deleteBook(Book book);
    Set<Book> getAllBook();
}
