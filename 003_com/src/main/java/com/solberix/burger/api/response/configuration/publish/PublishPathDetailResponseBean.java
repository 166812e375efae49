/*
 * Describes one publish path target: a location id, a position, a publish name, a comment, a
 * numeric device type and two availability flags. It is filled only through setters, with no
 * factory or constructor logic. Every field is a String or a primitive. equals and hashCode both
 * cover all seven fields, and clone copies each value directly because immutable Strings and
 * primitives need no helper.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublishPathDetailResponseBean implements Bean {

    private String locationId;
    private String publishPosition;
    private String publishName;
    private String comment;
    /**
     * A plain int code. This class sets no range for it and attaches no meaning, so its meaning
     * comes from the code that sets it.
     */
    private int deviceType;

    /**
     * available and pathAvailable are stored, compared and copied independently. Nothing here
     * derives one from the other.
     */
    private boolean available;
    private boolean pathAvailable;


    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getPublishPosition() {
        return publishPosition;
    }

    public void setPublishPosition(String publishPosition) {
        this.publishPosition = publishPosition;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isPathAvailable() {
        return pathAvailable;
    }

    public void setPathAvailable(boolean pathAvailable) {
        this.pathAvailable = pathAvailable;
    }

    @Override
    public boolean equals(Object obj) {
        // The three primitive fields are compared first, so a differing deviceType or either flag
        // returns false before any String is compared.
        return (obj instanceof PublishPathDetailResponseBean) &&
                AssistUtils.equals(deviceType, ((PublishPathDetailResponseBean) obj).deviceType) &&
                AssistUtils.equals(available, ((PublishPathDetailResponseBean) obj).available) &&
                AssistUtils.equals(pathAvailable, ((PublishPathDetailResponseBean) obj).pathAvailable) &&
                AssistUtils.equals(locationId, ((PublishPathDetailResponseBean) obj).locationId) &&
                AssistUtils.equals(publishPosition, ((PublishPathDetailResponseBean) obj).publishPosition) &&
                AssistUtils.equals(publishName, ((PublishPathDetailResponseBean) obj).publishName) &&
                AssistUtils.equals(comment, ((PublishPathDetailResponseBean) obj).comment);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(locationId, publishPosition, publishName, comment, deviceType, available, pathAvailable);
    }

    @Override
    public PublishPathDetailResponseBean clone() {
        // The setters run in a different order from the field declarations. This does not matter
        // because each setter writes only its own field. When adding a field, add it here as well
        // as in equals and hashCode, or copies and comparisons will leave it out.
        PublishPathDetailResponseBean pathResponseBean = new PublishPathDetailResponseBean();
        pathResponseBean.setLocationId(locationId);
        pathResponseBean.setPublishPosition(publishPosition);
        pathResponseBean.setPublishName(publishName);
        pathResponseBean.setDeviceType(deviceType);
        pathResponseBean.setAvailable(available);
        pathResponseBean.setPathAvailable(pathAvailable);
        pathResponseBean.setComment(comment);
        return pathResponseBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
