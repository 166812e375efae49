/*
 * Maps one row of table fine_dp_sql_script to an object for the persistence layer. The id comes
 * from BaseEntity, and each other column is a plain field whose getter and setter store and return
 * it unchanged, with no checks. SQLScriptDTO.fromEntity and toEntity copy these fields one by one,
 * so a new column needs a field here and a line in both of them.
 */
package com.fr.dp.datacenter.scripts.domain.entities;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * A saved SQL script of the data center: name, connection, content, creator, times and the log of its last run.
 */
@Entity
@Table(name = "fine_dp_sql_script")
public class SQLScriptPersistEntity extends BaseEntity {

    /**
     * Fixes the version of the serialized form; changing it makes instances serialized under the
     * old value unreadable by Java serialization.
     */
    private static final long serialVersionUID = 116645147352944551L;

    @Column(name = "creator")
    private String creator;

    /**
     * Boxed, so a row may hold null; SQLScriptDTO.toEntity sets it to System.currentTimeMillis()
     * on every conversion.
     */
    @Column(name = "last_modified_time")
    private Long lastModifiedTime;

    /**
     * Also boxed; SQLScriptDTO.toEntity keeps a value it is given and fills the current
     * milliseconds only when there is none.
     */
    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "name")
    private String name;

    @Column(name = "connection")
    private String connection;

    /**
     * The length, 1024 * 1024 * 16 = 16,777,216, is the column size used where the schema is
     * generated from this mapping; lastLog below is given the same size.
     */
    @Column(name = "content", length = 1024 * 1024 * 16)
    private String content;

    @Column(name = "last_log", length = 1024 * 1024 * 16)
    private String lastLog;

    /**
     * JPA builds entities through this no-argument constructor when it loads rows, so it has to
     * stay.
     */
    public SQLScriptPersistEntity() {
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastLog() {
        return lastLog;
    }

    public void setLastLog(String lastLog) {
        this.lastLog = lastLog;
    }
}
