package com.fr.cbb.dialect.impl;

/**
 * MSSQL2008
 */
public class MSSQL2008Dialect extends MSSQL2005Dialect {
}
