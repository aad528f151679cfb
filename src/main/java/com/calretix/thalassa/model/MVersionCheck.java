package com.calretix.thalassa.model;

import java.io.Serializable;

/**
 * Version check reply. upgrade is "0" (none), "1" (optional) or "2" (forced); description
 * lines are separated by "^^".
 */
public class MVersionCheck implements Serializable {
    private String upgrade;
    private String version;
    private String description;
    private String download;
    private String hot_update_url;
    private String hot_update_version_num;

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getHot_update_url() {
        return hot_update_url;
    }

    public void setHot_update_url(String hot_update_url) {
        this.hot_update_url = hot_update_url;
    }

    public String getHot_update_version_num() {
        return hot_update_version_num;
    }

    public void setHot_update_version_num(String hot_update_version_num) {
        this.hot_update_version_num = hot_update_version_num;
    }

    /**
     * True when the server asks for a new apk: upgrade "1" (optional) or "2" (forced).
     */
    public boolean doesNeedVersionUpdate() {
        return "1".equals(upgrade) || "2".equals(upgrade);
    }

    /**
     * True when the server offers a hot-fix patch, i.e. hot_update_url is given.
     */
    public boolean doesNeedHotFix() {
        return hot_update_url != null && hot_update_url.trim().length() > 0;
    }
}
