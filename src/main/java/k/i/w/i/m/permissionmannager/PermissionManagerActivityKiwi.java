/*
 * An empty screen that takes on what BaseActivity does and adds nothing.
 */
package k.i.w.i.m.permissionmannager;

import com.app.activity.BaseActivity;

public class PermissionManagerActivityKiwi extends BaseActivity {
}
