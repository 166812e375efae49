/*
 * Contract for finding beans in named packages and registering them.
 */
package com.fr.dp.beans.factory;

public interface BeanScanner {
    void scan(String... packageNames);
}
