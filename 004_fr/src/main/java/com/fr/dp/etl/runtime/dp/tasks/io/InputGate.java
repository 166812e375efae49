/*
 * A source of messages pulled one at a time; an empty Optional means no message.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

import java.io.IOException;
import java.util.Optional;

public interface InputGate<T> {
    Optional<T> getNext() throws IOException, InterruptedException;
}
