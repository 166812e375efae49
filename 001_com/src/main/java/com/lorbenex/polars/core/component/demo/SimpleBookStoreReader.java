/*
 * Read-through cache in front of a BookStoreReaderBridge. A name lookup checks a concurrent map
 * first, falls back to the bridge on a miss and stores any book the bridge finds. Every book
 * found, cached or fetched, goes to PopularMonitor before it is returned.
 */
package com.lorbenex.polars.core.component.demo;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBookStoreReader implements BookStoreReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleBookStoreReader.class);

    private Map<String, Book> cache = new ConcurrentHashMap<>();
    private PopularMonitor popularMonitor;
    private BookStoreReaderBridge bookStoreReaderBridge;

    public SimpleBookStoreReader(PopularMonitor popularMonitor, BookStoreReaderBridge bookStoreReaderBridge) {
        this.popularMonitor = popularMonitor;
        this.bookStoreReaderBridge = bookStoreReaderBridge;
    }

    @Override
    public Optional<Book> getBook(String bookName) {
        // A null from the map means a miss. ConcurrentHashMap rejects null keys, so a null
        // bookName throws here.
        Book book = cache.get(bookName);
        if (book == null) {
            Optional<Book> bridgeBook = bookStoreReaderBridge.getBook(bookName);
            if (bridgeBook.isPresent()) {
                // Two concurrent misses on the same name can both call the bridge; the later put
                // overwrites the earlier one.
                cache.put(bookName, bridgeBook.get());
                book = bridgeBook.get();
            }
        }
        // Both cache hits and bridge hits are recorded; misses never are.
        if (book != null) {
            popularMonitor.record(book);
        }
        return Optional.ofNullable(book);
    }

    @Override
    public Set<Book> getBookByAuthor(String authorName) {
        return null;
    }
}
