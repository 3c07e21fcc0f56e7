package com.norronix.superherophotosuit.model;

/** One published version: its name, download size in MB and an HTML description. */
public class versionData {
    private String versionName;
    private String versionSize;
    private String versionDes;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public String getVersionDes() {
        return versionDes;
    }
}
