/*
 * A demo value type: a book whose equality and hash use only its name, so two books with the same
 * name but different authors are equal. The name must be non-null, while the author may be null
 * and is used only by toString.
 */
package com.lorbenex.polars.core.component.demo;

import java.util.Objects;

/**
 * A book of the demo store, identified by its name.
 */
public class Book {
    private final String name;
    private final String author;

    public Book(String name, String author) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.author = author;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return name.equals(((Book) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Book{" + "name=" + name + ", author=" + author + '}';
    }
}
