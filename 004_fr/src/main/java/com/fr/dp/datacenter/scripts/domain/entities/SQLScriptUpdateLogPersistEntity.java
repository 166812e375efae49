/*
 * JPA entity for one row of the script update log: which script was saved, by whom, and when.
 * SQLScriptService creates one per added or changed script, with a fresh UUID as id, the script's
 * id, the saving username and System.currentTimeMillis() as the time. Rows are read and deleted by
 * script id, which the declared index on script_id serves. The id comes from BaseEntity and is set
 * through setId in the full constructor.
 */
package com.fr.dp.datacenter.scripts.domain.entities;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_datacenter_updatelog", indexes = {
        @Index(name = "script_id_index", columnList = "script_id")
})
public class SQLScriptUpdateLogPersistEntity extends BaseEntity {
    private static final long serialVersionUID = -4537782026245002664L;

    // Required link to the script; nullable = false makes the database reject a log row without
    // one.
    @Column(name = "script_id", nullable = false)
    private String scriptId;

    @Column(name = "editor", length = 4000)
    private String editor;

    // Epoch milliseconds as written by the service; stored as Long, so rows may hold null.
    @Column(name = "modified_time")
    private Long modifiedTime;

    // No-argument constructor needed by JPA to create instances when loading rows.
    public SQLScriptUpdateLogPersistEntity() {
    }

    public SQLScriptUpdateLogPersistEntity(String id, String scriptId, String editor, Long modifiedTime) {
        this.setId(id);
        this.scriptId = scriptId;
        this.editor = editor;
        this.modifiedTime = modifiedTime;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    // Takes a primitive long, so null can never be set here even though the getter returns Long.
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String toString() {
        // The id is left out; only script, editor and time are shown.
        return "SQLScriptUpdateLog{" +
                "scriptId = '" + scriptId + '\'' +
                ", editor = '" + editor + '\'' +
                ", modifiedTime = '" + modifiedTime + '\'' +
                ", }";
    }
}
