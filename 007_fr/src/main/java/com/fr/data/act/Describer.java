package com.fr.data.act;

/**
 * Marks a part of a component that is described to the user, such as a title.
 */
public interface Describer {
}
