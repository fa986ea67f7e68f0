/*
 * Activity that shows the logged-in user, the current status and the current location, and opens
 * savestatus when its button is pressed. On each resume it disables the button and asks
 * locationmanager, through a delayed call, to start listening with this screen marked as active
 * (1). _getlocationaddress posts a location's coordinates for geocoding, and _jobdone shows either
 * the address or an error and then passes _bytchangebuttons to _changebuttons. The static fields
 * hold the last geocoding result and fix details: codemodule._geocodejobdone fills them and
 * savestatus reads _locationstring. The lifecycle code waits for the first layout, then raises
 * globals, activity_create and activity_resume in that order.
 */
package b4a.employeetimesheet;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class majormodule extends Activity implements B4AActivity{
	public static majormodule mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbluser = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbllocation = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnstatus = null;
public static byte _geocodestatus = (byte)0;
public static String _address = "";
public static String _street = "";
public static String _city = "";
public static String _locationstring = "";
public static String _geoerrormessage = "";
public static byte _bytchangebuttons = (byte)0;
public static String _latlng = "";
public static long _timeoflastfix = 0L;
public static String _fixtime = "";
public static String _fixdate = "";
public static String _locationtime = "";
public static String _locationprovider = "";
public static boolean _requestgps = false;
public static boolean _requestnetwork = false;
public main _main = null;
public codemodule _codemodule = null;
public locationmanager _locationmanager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// One process BA per process, built on the application context so that it outlives this
		// activity instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "b4a.employeetimesheet", "b4a.employeetimesheet.majormodule");
			processBA.loadHtSubs(this.getClass());
		}
		// Stays marked paused until the first layout is done and the create and resume events have
		// been raised.
		processBA.setActivityPaused(true);
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// Polls every 5 ms until the layout has a width; see WaitForLayout.
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	public static Class<?> getObject() {
		return majormodule.class;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Skips pauses that come before the first layout finished (_activity still null) and
		// pauses of an instance that a newer one has already replaced.
		if (_activity == null || this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
		BA.LogInfo("** Activity (majormodule) Pause, UserClosed = " + isFinishing() + " **");
		// isFinishing is passed as the UserClosed argument of activity_pause.
		processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		if (activityBA != null) {
			// Only later resumes take this path; on the first resume activityBA is still null, and
			// afterFirstLayout raises the event instead.
			BA.handler.post(new Runnable() {
				public void run() {
					// A newer instance may have taken over before the posted resume runs.
					if (mostCurrent != majormodule.this)
						return;
					processBA.setActivityPaused(false);
					BA.LogInfo("** Activity (majormodule) Resume **");
					processBA.raiseEvent(_activity, "activity_resume");
				}
			});
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
	static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout || mostCurrent == null)
			return;
		// A width of 0 means the layout has not been measured yet, so the check is posted again.
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}
	}
	private void afterFirstLayout() {
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "b4a.employeetimesheet", "b4a.employeetimesheet.majormodule");
		// Held weakly, so the shared process BA does not keep this activity's BA alive.
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
		// The globals event is raised before activity_create, which then loads the layout into
		// this activity.
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
		BA.LogInfo("** Activity (majormodule) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// The flag is static, so any later instance in the same process reports isFirst false.
		isFirst = false;
		// If another instance became current during activity_create, no resume is raised for this
		// one.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (majormodule) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Major",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Evidencija dolazaka"));
// Three fields of main._logeduser are shown: the first two joined by a space, the third on a new
// line through CRLF.
mostCurrent._lbluser.setText(BA.ObjectToCharSequence(mostCurrent._main._logeduser.Ime+" "+mostCurrent._main._logeduser.Prezime+anywheresoftware.b4a.keywords.Common.CRLF+mostCurrent._main._logeduser.Tvrtka));
return "";
}
/**
 * Each time the screen comes to the front the status is shown again and the location is asked for
 * anew; ChangeButtons enables the button once it is known.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(mostCurrent._codemodule._getcurrentstatus(mostCurrent.activityBA)));
mostCurrent._btnstatus.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// 1 marks this screen as the one locationmanager reports to; savestatus sets 2.
mostCurrent._locationmanager._activeactivity = (byte) (1);
// Delayed call: the locationmanager service gets True as its single argument once it is available.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._locationmanager.getObject()),"StartListening",(Object)(anywheresoftware.b4a.keywords.Common.True));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Location requests stop whenever the screen is paused.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._locationmanager.getObject()),"StopRequest");
return "";
}
public static String  _btnstatus_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(savestatus.getObject()));
return "";
}
public static String  _changebuttons(byte _state) throws Exception{
// switchObjectToInt maps 1 to case 0, -1 to case 1, 2 to case 2 and 3 to case 3. Any other value,
// 0 included, matches no case and changes nothing, so both 1 and -1 enable the button.
switch (BA.switchObjectToInt(_state,(byte) 1,(byte) -1,(byte) 2,(byte) 3)) {
case 0:
case 1: {
mostCurrent._btnstatus.setEnabled(anywheresoftware.b4a.keywords.Common.True);
break; }
case 2: {
mostCurrent._lbllocation.setText(BA.ObjectToCharSequence("Nije moguće odrediti trenutnu lokaciju. Molim pokušajte ponovno."));
break; }
case 3: {
mostCurrent._lbllocation.setText(BA.ObjectToCharSequence("Funkcije za određivanje lokacije nisu uključene!"));
break; }
}
;
return "";
}
public static String  _getlocationaddress(b4a.employeetimesheet.locationmanager._locationclass _location) throws Exception{
b4a.employeetimesheet.httpjob _conn = null;
String _jstr = "";
_conn = new b4a.employeetimesheet.httpjob();
// The reply comes back to this module's _jobdone under the job name GeoCode.
_conn._initialize(processBA,"GeoCode",majormodule.getObject());
// The JSON is built by concatenation with no escaping, and each coordinate is quoted as a string.
_jstr = ("{\"Lat\": \""+_location.Latitude+"\", \"Lng\": \""+_location.Longitude+"\", \"Alt\": \""+_location.Altitude+"\"}");
_conn._poststring(mostCurrent._main._url+"/ServiceMeni.svc/JSON/GetGeoMapLocation",_jstr);
_conn._getrequest().SetContentType("application/json");
_conn._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
// The cookie carries the login tokens and the user state produced by codemodule._cookiestringsub.
_conn._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(processBA));
return "";
}
public static String  _jobdone(b4a.employeetimesheet.httpjob _job) throws Exception{
if (_job._success) { 
// codemodule._geocodejobdone sets _geocodestatus, and either _locationstring or _geoerrormessage,
// from the parsed reply.
mostCurrent._codemodule._geocodejobdone(processBA,mostCurrent._codemodule._parsejsonobject(processBA,_job._getstring()));
if (_geocodestatus==0) { 
// Status 0 shows the address, with the fix time and the provider on a second line.
mostCurrent._lbllocation.setText(BA.ObjectToCharSequence(_locationstring+anywheresoftware.b4a.keywords.Common.CRLF+_locationtime+" ("+_locationprovider+")"));
 }else {
mostCurrent._lbllocation.setText(BA.ObjectToCharSequence(_geoerrormessage));
 };
// While _bytchangebuttons still holds its initial 0, _changebuttons matches no case and the button
// stays disabled.
_changebuttons(_bytchangebuttons);
 }else {
// A transport failure leaves the geocoding fields and the button as they were.
mostCurrent._lbllocation.setText(BA.ObjectToCharSequence("Greška kod učitavanja lokacije. Pokušajte ponovno."));
 };
// The response is dropped whichever way the job ended.
_job._release();
return "";
}
public static String  _process_globals() throws Exception{
// Resets all the shared location state; the tests call this to start each case from empty values.
_geocodestatus = (byte) 0;
_address = "";
_street = "";
_city = "";
_locationstring = "";
_geoerrormessage = "";
_bytchangebuttons = (byte) 0;
_latlng = "";
_timeoflastfix = 0L;
_fixtime = "";
_fixdate = "";
_locationtime = "";
_locationprovider = "";
_requestgps = false;
_requestnetwork = false;
return "";
}
}
