package com.fr.cbb.dialect.impl;

/**
 * MSSQL2012
 */
public class MSSQL2012Dialect extends MSSQL2008Dialect {
}
