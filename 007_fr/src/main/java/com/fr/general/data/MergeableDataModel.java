/*
 * Declares one method that returns a string identity used for merge SQL.
 */
package com.fr.general.data;

public interface MergeableDataModel {

    String getIdentityForMergeSql();

}
