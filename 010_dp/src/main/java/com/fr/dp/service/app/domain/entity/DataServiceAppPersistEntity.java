/*
 * Maps one row of table fine_dp_service_app: app id, description, creator, auth settings as JSON
 * text and a version tag, plus the id inherited from BaseEntity. DataServiceAppDAO builds
 * instances with the full constructor and sets the id before an insert or update.
 */
package com.fr.dp.service.app.domain.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_dp_service_app")
public class DataServiceAppPersistEntity extends BaseEntity {

    /**
     * Required column; DataServiceAppDAO looks rows up by this value, not by the inherited id.
     */
    @Column(name = "appId", nullable = false)
    private String appId;

    @Column(name = "description", length = 4000)
    private String description;

    @Column(name = "creator")
    private String creator;

    /**
     * Serialized AuthProperty, written with JsonUtil and read back through JsonDeserializer in
     * DataServiceAppDO.
     */
    @Column(name = "authInfo", length = 16777216)
    private String authInfo;

    /**
     * addOrUpdate stamps this with the current version, and get, delete and getWorks filter on it.
     */
    @Column(name = "version")
    private String version;

    /**
     * The JPA provider needs this no-argument constructor to create the rows it loads.
     */
    public DataServiceAppPersistEntity() {
    }

    public DataServiceAppPersistEntity(String appId, String description, String creator, String authInfo, String version) {
        this.appId = appId;
        this.description = description;
        this.creator = creator;
        this.authInfo = authInfo;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getCreator() {
        return creator;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
