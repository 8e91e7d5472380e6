// Stand-in for SoulPermission's Permissions bean (not served by any registry): the names of the permissions asked for.
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] mPermissions;

    private Permissions(String[] permissions) {
        mPermissions = permissions;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions);
    }

    public String[] getPermissionsString() {
        return mPermissions;
    }
}
