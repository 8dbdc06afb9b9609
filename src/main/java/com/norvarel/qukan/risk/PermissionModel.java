package com.norvarel.qukan.risk;

/**
 * A permission that is explained to the user before it is requested.
 */
public class PermissionModel {

    private String name;

    public String getName() {
        return name;
    }
}
