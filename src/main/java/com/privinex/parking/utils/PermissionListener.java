package com.privinex.parking.utils;

import java.util.List;

/**
 * 运行时权限申请结果回调
 */
public interface PermissionListener {
    /** 全部权限已授予 */
    void onGranted();

    /** 部分权限被拒绝时，已授予的权限 */
    void onGranted(List<String> grantedPermission);

    /** 被拒绝的权限 */
    void onDenied(List<String> deniedPermission);
}
