/*
 * Implements both FunctionCore and BookStoreService over a concurrent map of books keyed by name.
 * Lookups return an empty Optional, additions and deletions change nothing, and the full listing
 * returns null, so the map is never read or filled.
 */
package com.lorbenex.polars.core.component.demo;

import com.lorbenex.polars.core.component.FunctionCore;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookManager implements FunctionCore, BookStoreService {
    private static final Logger LOGGER = LoggerFactory.getLogger(BookManager.class);

    private final Map<String, Book> bookStore = new ConcurrentHashMap<>();



    @Override
    public Optional<Book> getBook(String bookName) {
        return Optional.empty();
    }

    @Override
    public void addNewBook(Book book) {

    }

    @Override
    public void deleteBook(Book book) {

    }

    @Override
    public Set<Book> getAllBook() {
        return null;
    }
}
