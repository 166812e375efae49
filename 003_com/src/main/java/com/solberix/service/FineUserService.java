/*
 * Declares a service returning a set of strings that may throw any exception.
 */
package com.solberix.service;

import java.util.Set;

public interface FineUserService extends FineService {

    Set<String> getAllResourceInvalidOwnerId() throws Exception;

}
