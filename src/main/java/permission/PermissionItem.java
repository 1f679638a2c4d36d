package permission;

/**
 * One Android permission of a request.
 */
public class PermissionItem {
    public final String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }
}
