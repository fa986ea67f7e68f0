// Stand-in for the toolkit's RuntimePermissions: asks the user where the permission is not yet granted
// and raises activity_permissionresult(permission, granted).
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	public void CheckAndRequest(BA ba, String permission) {
		Activity activity = ba.sharedProcessBA.activityBA.get().activity;
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
			ba.raiseEventFromUI(null, "activity_permissionresult", permission, true);
		else
			activity.requestPermissions(new String[] {permission}, 1);
	}
}
