// Stand-in for the Pgyer update SDK (not on Maven Central): the newest build as the Pgyer service reports it.
package com.pgyer.pgyersdk.model;

import org.json.JSONObject;

public class CheckSoftModel {
    private final boolean buildHaveNewVersion;
    private final String buildVersion;
    private final String buildVersionNo;
    private final String buildUpdateDescription;
    private final String downloadURL;
    private final boolean needForceUpdate;

    public CheckSoftModel(JSONObject data) {
        buildHaveNewVersion = data.optBoolean("buildHaveNewVersion");
        buildVersion = data.optString("buildVersion");
        buildVersionNo = data.optString("buildVersionNo");
        buildUpdateDescription = data.optString("buildUpdateDescription");
        downloadURL = data.optString("downloadURL");
        needForceUpdate = data.optBoolean("needForceUpdate");
    }

    public boolean isBuildHaveNewVersion() {
        return buildHaveNewVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getBuildVersionNo() {
        return buildVersionNo;
    }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public boolean isNeedForceUpdate() {
        return needForceUpdate;
    }
}
