/*
 * Exposes home page authorities through the platform's external authority controller contract and
 * adds no members of its own.
 */
package com.fr.dp.auth.domain.homepage.repository.dao;

import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthority;

public interface HomePageAuthDAO extends DefaultExternalAuthorityController<HomePageAuthority> {
}
