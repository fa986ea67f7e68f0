// Stand-in for the FindLocation library, over android.location.LocationManager: each fix raises
// <prefix>_locationchanged(longitude, latitude, altitude, accuracy, bearing, provider, speed, time).
package smith.ed.location2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class FindLocation {
	private BA ba;
	private String event;
	private LocationManager manager;
	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location l) {
			ba.raiseEvent(FindLocation.this, event, l.getLongitude(), l.getLatitude(), l.getAltitude(), l.getAccuracy(), l.getBearing(), l.getProvider(), l.getSpeed(), l.getTime());
		}
	};
	private final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location l) {
			listener.onLocationChanged(l);
		}
	};

	public void Initialize(BA ba, String prefix) {
		this.ba = ba;
		this.event = prefix + "_locationchanged";
		manager = (LocationManager) ba.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestNetworkLocation(long minTime, float minDistance) {
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener, Looper.getMainLooper());
	}

	public void requestGPSLocation(long minTime, float minDistance) {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener, Looper.getMainLooper());
	}

	public void stopNetworkListening() {
		manager.removeUpdates(listener);
	}

	public void stopGPSListening() {
		manager.removeUpdates(gpsListener);
	}
}
