/*
 * Bridge variant whose getBook throws UnsupportedOperationException and whose author lookup
 * returns null. A SimpleBookStoreReader wired to it sees that exception on its first cache miss.
 */
package com.lorbenex.polars.core.component.demo;

import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookStoreReaderBridgeLocal implements BookStoreReaderBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger(BookStoreReaderBridgeLocal.class);

    @Override
    public Optional<Book> getBook(String bookName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<Book> getBookByAuthor(String authorName) {
        return null;
    }
}
