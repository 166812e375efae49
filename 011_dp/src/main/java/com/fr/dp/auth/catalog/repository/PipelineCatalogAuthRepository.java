/*
 * Declares a class with no fields or methods.
 */
package com.fr.dp.auth.catalog.repository;

public class PipelineCatalogAuthRepository {



}
