/*
 * Empty marker interface; FineDAO extends it to tag project DAO types.
 */
package com.fr.dp.config.domain.repositories.dao;

public interface DPDAO {
}
