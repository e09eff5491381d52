/*
 * Holds update information: whether an update is needed, whether it is forced, its description,
 * link, last version and version name. Both booleans default to false, so an object with nothing
 * set asks for no update.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class UpdateVersionModel implements Serializable {
    /**
     * A fixed serial id, so Java serialization keeps accepting stored instances after compatible
     * field changes.
     */
    private static final long serialVersionUID = 8671097147949384121L;
    private boolean needUpdate; // 是否需要升级
    private String description;
    private String url;
    private String last_version;
    /**
     * Independent of needUpdate. Nothing here stops forcibly being true while needUpdate is false,
     * so readers should check both.
     */
    private boolean forcibly;
    private String version_Name;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLast_version() {
        return last_version;
    }

    public void setLast_version(String last_version) {
        this.last_version = last_version;
    }

    public boolean isForcibly() {
        return forcibly;
    }

    public void setForcibly(boolean forcibly) {
        this.forcibly = forcibly;
    }

    public String getVersion_Name() {
        return version_Name;
    }

    public void setVersion_Name(String version_Name) {
        this.version_Name = version_Name;
    }

    /**
     * Prints all six fields, url included.
     */
    @Override
    public String toString() {
        return "UpdateVersionModel{" +
                "needUpdate=" + needUpdate +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", last_version='" + last_version + '\'' +
                ", forcibly=" + forcibly +
                ", version_Name='" + version_Name + '\'' +
                '}';
    }
}
