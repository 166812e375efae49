package com.fr.stable.fun;

/**
 * A web service a plugin adds (registered under the name "WebService").
 */
public interface Service {
}
