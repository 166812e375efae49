/*
 * Immutable pair of a home page id and its text key. Equality and hashing both use the two fields,
 * so the key works in hashed collections.
 */
package com.fr.dp.auth.domain.homepage.valueobject;

import java.util.Objects;

/**
 * Id and i18n text key of a home page that can be authorised.
 */
public class HomePageAuthorizeKey {

    private final String id;

    private final String text;

    public HomePageAuthorizeKey(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomePageAuthorizeKey)) {
            return false;
        }
        HomePageAuthorizeKey that = (HomePageAuthorizeKey) o;
        // Both fields must match, with null equal to null; hashCode below uses the same two
        // fields, so equal keys always hash alike.
        return Objects.equals(id, that.id) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text);
    }
}
