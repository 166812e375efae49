/*
 * Contract for looking up the set of connection names visible to one user.
 */
package com.fr.dp.auth.domain.connection.repository;

import java.util.Set;

public interface ConnectionAuthRepository {

    Set<String> getUserConnections(String userId);


}
