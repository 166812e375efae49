/*
 * Holds what a database connection reports about itself: which features it supports (upsert,
 * physical and logical primary keys, table and column comments, not-null), its default database
 * and schema, its version numbers, and flags for effectiveness and for whether its tables carry
 * special attributes. It is a mutable bean. It is filled either through the all-arguments
 * constructor or field by field through setters, and read back through getters. No method derives
 * one field from another.
 */
package com.fr.dp.domain.valueobject;

public class ConnectionInfo {
    private boolean supportUpsert;
    private boolean supportPk;
    private boolean supportLogicalPk;
    private boolean supportTableComment;
    private boolean supportColumnComment;
    private boolean supportNotNull;
    private String defaultDatabase;
    private String defaultSchema;
    private boolean effective;
    private boolean tableHasSpecialAttributes;
    private int majorVersion;
    private int minorVersion;
    private String detailedVersion;
    /**
     * Unlike the other fields, this one is boxed and package-private, so it can be null. The
     * no-argument constructor leaves it null, while the all-arguments constructor always stores a
     * non-null value by autoboxing its primitive parameter. Unboxing getIsConnectionTypeMatched()
     * into a boolean throws NullPointerException when the value was never set.
     */
    Boolean isConnectionTypeMatched;

    /**
     * Leaves every flag false, both version numbers 0, and the strings and the boxed match flag
     * null, so callers must set each field they rely on.
     */
    public ConnectionInfo() {

    }

    /**
     * The parameter order differs from the field declarations: supportNotNull comes fourth, before
     * the two comment flags. Positional callers must follow this signature, not the field list.
     */
    public ConnectionInfo(boolean supportUpsert, boolean supportPk, boolean supportLogicalPk, boolean supportNotNull,
                          boolean supportTableComment, boolean supportColumnComment, String defaultDatabase, String defaultSchema,
                          boolean effective, boolean tableHasSpecialAttributes, int majorVersion, int minorVersion, String detailedVersion,
                          boolean isConnectionTypeMatched) {
        this.supportUpsert = supportUpsert;
        this.supportPk = supportPk;
        this.supportLogicalPk = supportLogicalPk;
        this.supportNotNull = supportNotNull;
        this.supportTableComment = supportTableComment;
        this.supportColumnComment = supportColumnComment;
        this.defaultDatabase = defaultDatabase;
        this.defaultSchema = defaultSchema;
        this.effective = effective;
        this.tableHasSpecialAttributes = tableHasSpecialAttributes;
        // Both version numbers are stored as given, with no range check; detailedVersion is a
        // separate string and is not parsed into them here.
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.detailedVersion = detailedVersion;
        this.isConnectionTypeMatched = isConnectionTypeMatched;
    }

    public boolean isSupportUpsert() {
        return supportUpsert;
    }

    public void setSupportUpsert(boolean supportUpsert) {
        this.supportUpsert = supportUpsert;
    }

    public boolean isSupportPk() {
        return supportPk;
    }

    public void setSupportPk(boolean supportPk) {
        this.supportPk = supportPk;
    }

    public boolean isSupportLogicalPk() {
        return supportLogicalPk;
    }

    public void setSupportLogicalPk(boolean supportLogicalPk) {
        this.supportLogicalPk = supportLogicalPk;
    }

    public boolean isSupportNotNull() {
        return supportNotNull;
    }

    public void setSupportNotNull(boolean supportNotNull) {
        this.supportNotNull = supportNotNull;
    }

    public boolean isSupportTableComment() {
        return supportTableComment;
    }

    public void setSupportTableComment(boolean supportTableComment) {
        this.supportTableComment = supportTableComment;
    }

    public boolean isSupportColumnComment() {
        return supportColumnComment;
    }

    public void setSupportColumnComment(boolean supportColumnComment) {
        this.supportColumnComment = supportColumnComment;
    }

    public String getDefaultDatabase() {
        return defaultDatabase;
    }

    public void setDefaultDatabase(String defaultDatabase) {
        this.defaultDatabase = defaultDatabase;
    }

    public String getDefaultSchema() {
        return defaultSchema;
    }

    public void setDefaultSchema(String defaultSchema) {
        this.defaultSchema = defaultSchema;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public boolean isTableHasSpecialAttributes() {
        return tableHasSpecialAttributes;
    }

    public void setTableHasSpecialAttributes(boolean tableHasSpecialAttributes) {
        this.tableHasSpecialAttributes = tableHasSpecialAttributes;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getDetailedVersion() {
        return detailedVersion;
    }

    public void setDetailedVersion(String detailedVersion) {
        this.detailedVersion = detailedVersion;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Boolean getIsConnectionTypeMatched() {
        return isConnectionTypeMatched;
    }

    public void setIsConnectionTypeMatched(Boolean connectionTypeMatched) {
        isConnectionTypeMatched = connectionTypeMatched;
    }
}
