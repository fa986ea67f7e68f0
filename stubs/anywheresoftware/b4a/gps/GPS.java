// Stand-in for the toolkit's GPS library: only the intent that opens the location settings.
package anywheresoftware.b4a.gps;

public class GPS {
	public android.content.Intent getLocationSettingsIntent() {
		return new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}
}
