/*
 * Visitor over gist headers, whose single visit method takes a BIFieldGist.
 */
package com.solberix.api.bicriteria.bigist;

public interface BIGistVisitor<T> {
    T visit(BIFieldGist biFieldGist);
}
