/*
 * Typed controller interface for app authorities; DataServiceAppAuthRepository uses its class
 * object as the key to find the controller in AuthorityContext.
 */
package com.fr.dp.auth.app.catalog.repository.dao;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.dp.auth.app.catalog.valueobject.DataServiceAppAuthority;

public interface DataServiceAppAuthDAO extends DefaultExternalAuthorityController<DataServiceAppAuthority> {
}
