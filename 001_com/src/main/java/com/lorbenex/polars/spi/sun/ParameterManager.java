/*
 * Defines a named parameter store passed to import and export runs, with fixed key names and typed
 * getters for the table xpath and the column xpath array. Both getters fail the precondition check
 * when their key is absent.
 */
package com.lorbenex.polars.spi.sun;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.Optional;

public interface ParameterManager {

    String PARAMETER_NAME_TABLE_NAME = "tableName";
    String PARAMETER_NAME_TABLE_SPACE_NAME = "tableSpaceName";
    String PARAMETER_NAME_SCHEMA_NAME = "schemaName";
    String PARAMETER_NAME_TABLE_UUID = "tableUuid";
    String PARAMETER_PATH_TABLE_XPATH = "tableXpath";
    String PARAMETER_PATH_TABLE_MATRIX_XPATH = "tableMatrixXpath";
    String PARAMETER_NAME_TABLE_VERSION = "tableVersion";
    String PARAMETER_PATH_COLUMN_MATRIX_XPATH_ARRAY = "columnMatrixXpathArray";
    Optional<Object> getParameterValue(String name);

    void putParameter(String name, Object value);

    Map<String, Object> getAllRelations();

    default String getParameterNameTableXpath() {
        Optional<Object> parameterValue = getParameterValue(PARAMETER_PATH_TABLE_XPATH);
        Preconditions.checkArgument(parameterValue.isPresent(), String.format("Can't find %s", PARAMETER_PATH_TABLE_XPATH));

        return (String) parameterValue.get();
    }
    /**
     * Casts the stored value to String[], so a value of any other type under this key raises
     * ClassCastException. String[] is one of the two value types the proto conversion tools carry.
     */
    default String[] getParameterPathColumnXpathArray() {
        Optional<Object> parameterValue = getParameterValue(PARAMETER_PATH_COLUMN_MATRIX_XPATH_ARRAY);
        Preconditions.checkArgument(parameterValue.isPresent(), String.format("Can't find %s", PARAMETER_PATH_COLUMN_MATRIX_XPATH_ARRAY));

        return (String[]) parameterValue.get();
    }
}
