/*
 * Service that holds the process-wide GPS object, which _process_globals creates anew, and that
 * refuses binding by returning null from onBind.
 */
package b4a.employeetimesheet;

import android.app.Service;

public class gps_service extends Service {
	public static Class<?> getObject() {
		return gps_service.class;
	}
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public static anywheresoftware.b4a.gps.GPS _gpslocator = null;
public static String  _process_globals() throws Exception{
_gpslocator = new anywheresoftware.b4a.gps.GPS();
return "";
}
}
