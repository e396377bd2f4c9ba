/*
 * Holds the push-service permission name as a constant, grouped by service in a nested class.
 */
package unnamed;

/**
 * Application-specific permissions.
 */
public final class AppPermissions {

    public static final class Getui {
        /**
         * 个推服务权限
         */
        public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.example.app";
    }
}
