/*
 * Holds a settable snapshot of a data source's traits: type name, category, support code, schema
 * type, identifier quoting characters and two flags. The two-argument constructor reads these once
 * from a DPDatasource. For an RdbmsDatasource it also reads from that source's default dialect.
 * copy() yields a separate bean holding the same field values, with references shared rather than
 * cloned. A caller can therefore change one bean through its setters without changing the other.
 */
package com.fr.dp.domain.valueobject;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;

public class DataSourceBean {
    private String dsTypeName;
    private String category;
    private int dbSupportCode;
    private SchemaType schemaType;
    /**
     * The opening, closing and connecting characters come from the dialect for relational sources
     * and are empty strings for any other source. The no-argument constructor leaves all three
     * null.
     */
    private String closingCharacter;
    private String openCharacter;
    private String connectCharacter;
    private boolean hasConnection;
    /**
     * Neither constructor sets this, so it stays false until setSupportDdl is called.
     */
    private boolean supportDdl;

    /**
     * Leaves every field at its Java default; copy() relies on this constructor and then assigns
     * each field directly.
     */
    public DataSourceBean() {
    }

    public DataSourceBean(DPDatasource dpDatasource, boolean hasConnection) {
        this.dsTypeName = dpDatasource.dsTypeName();
        this.category = dpDatasource.dsCategory();
        this.dbSupportCode = dpDatasource.getDBSupportCode();
        this.schemaType = dpDatasource.getSchemaType();
        // Only a relational source supplies a dialect here. The else branch stores empty strings
        // instead, so these three fields are non-null for every non-relational source.
        if (dpDatasource instanceof RdbmsDatasource) {
            DPDialect dialect = ((RdbmsDatasource) dpDatasource).getDefaultDialect();
            this.closingCharacter = dialect.getClosingCharacter();
            this.openCharacter = dialect.getOpenCharacter();
            this.connectCharacter = dialect.getConnectCharacter();
        } else {
            this.closingCharacter = "";
            this.openCharacter = "";
            this.connectCharacter = "";
        }
        this.hasConnection = hasConnection;
    }


    public String getDsTypeName() {
        return dsTypeName;
    }

    public void setDsTypeName(String dsTypeName) {
        this.dsTypeName = dsTypeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getDbSupportCode() {
        return dbSupportCode;
    }

    public void setDbSupportCode(int dbSupportCode) {
        this.dbSupportCode = dbSupportCode;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    public void setSchemaType(SchemaType schemaType) {
        this.schemaType = schemaType;
    }

    public String getClosingCharacter() {
        return closingCharacter;
    }

    public void setClosingCharacter(String closingCharacter) {
        this.closingCharacter = closingCharacter;
    }

    public String getOpenCharacter() {
        return openCharacter;
    }

    public void setOpenCharacter(String openCharacter) {
        this.openCharacter = openCharacter;
    }

    public String getConnectCharacter() {
        return connectCharacter;
    }

    public void setConnectCharacter(String connectCharacter) {
        this.connectCharacter = connectCharacter;
    }

    public boolean isHasConnection() {
        return hasConnection;
    }

    public void setHasConnection(boolean hasConnection) {
        this.hasConnection = hasConnection;
    }

    public boolean isSupportDdl() {
        return supportDdl;
    }

    public void setSupportDdl(boolean supportDdl) {
        this.supportDdl = supportDdl;
    }

    /**
     * Copies all nine fields, supportDdl included, which the two-argument constructor does not
     * set. SchemaType and String references are shared between the two beans, not duplicated.
     */
    public DataSourceBean copy() {
        DataSourceBean cpy = new DataSourceBean();
        cpy.dsTypeName = dsTypeName;
        cpy.category = category;
        cpy.dbSupportCode = dbSupportCode;
        cpy.schemaType = schemaType;
        cpy.closingCharacter = closingCharacter;
        cpy.openCharacter = openCharacter;
        cpy.connectCharacter = connectCharacter;
        cpy.hasConnection = hasConnection;
        cpy.supportDdl = supportDdl;
        return cpy;
    }
}
