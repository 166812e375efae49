/*
 * Declares the external authority controller type for data-development authorities, whose class is
 * the key for controller lookup.
 */
package com.fr.dp.auth.catalog.repository.dao;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.dp.auth.catalog.valueobject.DataDevelopAuthority;

public interface DataDevelopAuthDAO extends DefaultExternalAuthorityController<DataDevelopAuthority> {
}
