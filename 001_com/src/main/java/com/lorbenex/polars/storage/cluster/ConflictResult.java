/*
 * Describes the outcome of a permission request as a value with final fields, whose toString
 * becomes the failure message sent to clients. Factories build conflict results for cleaner,
 * reader and writer requests, each with conflict true and a null info. success() builds a
 * non-conflict result. For example, a writer conflict on id r1 held by role R on table T prints
 * 'The [WRITER] resource:[r1] hold by table:[T] node:[[R]]'.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Arrays;

/**
 * 抽象出分配的冲突信息，以提供更加友好的数据显示。
 */
class ConflictResult {

    private final TableIdentity tableIdentity;

    /**
     * Ids of the resources that caused the conflict; null in the success result.
     */
    private final String[] conflictIds;

    private final ClusterStoragePermissionManager.ResourceType type;

    private final boolean conflict;

    private final String info;

    private final Column[] columns;

    private final SnapRoleIdentity[] roleIdentities;


    public ConflictResult(TableIdentity tableIdentity, String[] conflictIds, ClusterStoragePermissionManager.ResourceType type, boolean conflict, String info, SnapRoleIdentity[] roleIdentities, Column[] columns) {
        this.tableIdentity = tableIdentity;
        this.conflictIds = conflictIds;
        this.type = type;
        this.info = info;
        this.roleIdentities = roleIdentities;
        this.conflict = conflict;
        this.columns = columns;
    }

    /**
     * Wraps the single id and role in one-element arrays so that the cleaner case prints like the
     * others.
     */
    public static ConflictResult conflictCleaner(TableIdentity tableIdentity,String conflictIds,SnapRoleIdentity roleIdentity){
        return new ConflictResult(tableIdentity, new String[]{conflictIds}, ClusterStoragePermissionManager.ResourceType.CLEANER
        ,true,null,new SnapRoleIdentity[]{roleIdentity}, new Column[0]);
    }

    public static ConflictResult conflictReader(TableIdentity tableIdentity, String[] conflictIds, SnapRoleIdentity[]roleIdentity, Column[] columns){
        return new ConflictResult(tableIdentity, conflictIds, ClusterStoragePermissionManager.ResourceType.READER
                ,true,null,roleIdentity, columns);
    }

    public static ConflictResult conflictWriter(TableIdentity tableIdentity, String[] conflictIds,SnapRoleIdentity[] roleIdentity, Column[] columns){
        return new ConflictResult(tableIdentity, conflictIds, ClusterStoragePermissionManager.ResourceType.WRITER
                ,true,null,roleIdentity, columns);
    }

    /**
     * Every reference field except columns is null; toString still works, because it reads type
     * and the other fields only when conflict is true.
     */
    public static ConflictResult success(){
        return new ConflictResult(null,null, null,false,null,null, new Column[0]);
    }

    public String[] getConflictIds() {
        return conflictIds;
    }

    public ClusterStoragePermissionManager.ResourceType getType() {
        return type;
    }

    public boolean isConflict() {
        return conflict;
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        if (conflict){
            // Null arrays print as 'null'; a non-blank info adds an extra bracketed section, while
            // a blank or null info just closes the node bracket.
            sb.append(String.format("The [%s] resource:",type.name() )).append(conflictIds == null ? "null" : Arrays.asList(conflictIds).toString());
            sb.append(" hold by table:["+tableIdentity);
            sb.append("] node:[").append(roleIdentities == null ? "null" :Arrays.asList(roleIdentities).toString());
            if (info != null && !info.trim().equals("")){
                sb.append("] the info:[").append(info).append("]");
            } else {
                sb.append("]");
            }
        } else {
            sb.append("no conflict");
        }
        return sb.toString();
    }

}
