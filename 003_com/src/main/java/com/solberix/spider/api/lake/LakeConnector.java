/*
 * Contract for creating a lake table when absent and dropping one by identifier.
 */
package com.solberix.spider.api.lake;

import com.lorbenex.polars.api.lake.TableIdentifier;

public interface LakeConnector {

    void createTableIfNotExisted(LakeTableInfo lakeTableInfo);

    void dropTable(TableIdentifier tableIdentifier, boolean ifExists);

}
