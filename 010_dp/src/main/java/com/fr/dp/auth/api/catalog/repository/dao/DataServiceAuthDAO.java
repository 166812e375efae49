/*
 * Interface that types the external authority controller to DataServiceAuthority and serves as the
 * key for looking it up.
 */
package com.fr.dp.auth.api.catalog.repository.dao;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.dp.auth.api.catalog.valueobject.DataServiceAuthority;

public interface DataServiceAuthDAO extends DefaultExternalAuthorityController<DataServiceAuthority> {
}
