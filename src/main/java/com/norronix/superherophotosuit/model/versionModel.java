package com.norronix.superherophotosuit.model;

import java.util.List;

/** The backend's answer to the version request. */
public class versionModel {
    private List<versionData> data;

    public List<versionData> getData() {
        return data;
    }
}
