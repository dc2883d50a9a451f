/*
 * The setter keeps the caller's list object itself, so later changes to that list show in this
 * body.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * Body of reportAppsInfo: the package names of the installed apps.
 */
public class AppsInfo {
    private List<String> apps;

    public List<String> getApps() {
        return apps;
    }

    public void setApps(List<String> apps) {
        this.apps = apps;
    }
}
