/*
 * Runs an Android background service that gets one location fix and sends it to a server, which
 * turns it into an address. _startlistening starts a network request, or a GPS request if only GPS
 * is allowed, and arms a one-second timer. A fix goes to _locationmanager_locationchanged, which
 * stops the request and calls _networkrequestdone or _gpsrequestdone. If no fix arrives before the
 * countdown ends, _gpstimeout or _networktimeout runs instead. When _activeactivity is 1, results
 * go to majormodule through delayed sub calls. Otherwise this service posts the geocode request
 * itself, and _jobdone passes the outcome to savestatus. Shared state lives in majormodule's
 * request flags and in the static fields below.
 */
package b4a.employeetimesheet;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import smith.ed.location2.FindLocation;

/**
 * The static subs below reach the other modules through mostCurrent, so they can run only while an
 * instance of this service exists.
 */
public class locationmanager extends Service {

	/**
	 * Set in onCreate and cleared in onDestroy; it is null whenever the service is not running.
	 */
	static locationmanager mostCurrent;
	/**
	 * Shared by every instance of the service and built only on the first onCreate of the process,
	 * so later re-creations reuse the same event dispatcher.
	 */
	public static anywheresoftware.b4a.BA processBA;
	private anywheresoftware.b4a.objects.ServiceHelper _service;

	public static Class<?> getObject() {
		return locationmanager.class;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		if (processBA == null) {
			processBA = new anywheresoftware.b4a.BA(this, null, null, "b4a.employeetimesheet", "b4a.employeetimesheet.locationmanager");
			if (anywheresoftware.b4a.BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
				// Calls main's initializeProcessGlobals through reflection before any event is
				// raised, so module fields such as main._url exist. Any failure aborts service
				// creation with a RuntimeException.
				Class.forName(anywheresoftware.b4a.BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Registers this class's methods so that later lookups such as
			// htSubs.get("service_start") can find them.
			processBA.loadHtSubs(this.getClass());
			anywheresoftware.b4a.objects.ServiceHelper.init();
		}
		_service = new anywheresoftware.b4a.objects.ServiceHelper(this);
		processBA.service = this;
		if (anywheresoftware.b4a.BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.employeetimesheet.locationmanager", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// service_create is raised here only when the starter helper allows it; otherwise the
		// deferred runnable in onStartCommand raises it.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
			processBA.setActivityPaused(false);
			anywheresoftware.b4a.BA.LogInfo("*** Service (locationmanager) Create ***");
			processBA.raiseEvent(null, "service_create");
		}
		processBA.runHook("oncreate", this, null);
	}
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback forwards to onStartCommand, so both entry points share one
		// path.
		onStartCommand(intent, 0, 0);
	}
	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {

			@Override
			public void run() {
				handleStart(intent);
			}

		}))
			// the starter service is not ready yet, so creation and start are deferred
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
			@Override
			public void run() {
				processBA.setActivityPaused(false);
				anywheresoftware.b4a.BA.LogInfo("** Service (locationmanager) Create **");
				processBA.raiseEvent(null, "service_create");
				handleStart(intent);
				anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
			}
		});
		processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system will not recreate this service by itself after killing it; a new start must
		// come from a caller or the receiver below.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
	private void handleStart(android.content.Intent intent) {
			anywheresoftware.b4a.BA.LogInfo("** Service (locationmanager) Start **");
			// Whether the start event gets an IntentWrapper depends on how many parameters the
			// registered service_start method declares.
			java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
			if (startEvent != null) {
				if (startEvent.getParameterTypes().length > 0) {
					anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
					processBA.raiseEvent(null, "service_start", iw);
				}
				else {
					processBA.raiseEvent(null, "service_start");
				}
			}
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		anywheresoftware.b4a.BA.LogInfo("** Service (locationmanager) Destroy **");
		// service_destroy is raised before processBA.service and mostCurrent are cleared, so the
		// handler can still reach the module references.
		processBA.raiseEvent(null, "service_destroy");
		processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
		processBA.runHook("ondestroy", this, null);
	}
	/**
	 * Turns any broadcast into a start of this service, with the original intent carried in the
	 * extra named b4a_internal_intent.
	 */
	public static class locationmanager_BR extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			anywheresoftware.b4a.BA.LogInfo("** Receiver (locationmanager) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, locationmanager.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, anywheresoftware.b4a.BA.class);
		}

	}
    @Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// The service cannot be bound; clients can only start it.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * One location client that is reused for every request; it is created in _process_globals and
 * bound to events in _service_create.
 */
public static FindLocation _lm = null;
public static anywheresoftware.b4a.objects.Timer _locationtimer = null;
/**
 * Counts down once per timer tick, starting from 10. Starting at 10 with a 1000 ms interval, it
 * reaches -1 on the eleventh tick, so a request times out after about 11 seconds.
 */
public static long _timercount = 0L;
/**
 * 1 sends results to majormodule through delayed sub calls. Any other value makes this service
 * geocode the fix itself and report to savestatus.
 */
public static byte _activeactivity = (byte)0;
/**
 * Holds the most recent fix as strings. It is overwritten on every location change and passed by
 * reference to majormodule.
 */
public static b4a.employeetimesheet.locationmanager._locationclass _locationvalues = null;
public b4a.example.dateutils _dateutils = null;
public b4a.employeetimesheet.main _main = null;
public b4a.employeetimesheet.majormodule _majormodule = null;
public b4a.employeetimesheet.savestatus _savestatus = null;
public b4a.employeetimesheet.codemodule _codemodule = null;
public b4a.employeetimesheet.gps_service _gps_service = null;
public b4a.employeetimesheet.statemanager _statemanager = null;
public b4a.employeetimesheet.httputils2service _httputils2service = null;
/**
 * Stores a fix as text. Initialize resets all three coordinates to empty strings and marks the
 * record as set.
 */
public static class _locationclass{
public boolean IsInitialized;
public String Longitude;
public String Latitude;
public String Altitude;
public void Initialize() {
IsInitialized = true;
Longitude = "";
Latitude = "";
Altitude = "";
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);}
}
/**
 * Posts the fix to the server's geocode endpoint and always returns an empty string. The answer
 * arrives later in _jobdone under the job name GeoCode. The JSON is built by string concatenation,
 * which works because the values come from NumberToString. For example, lat 45.81, lng 15.98 and
 * alt 120 give {"Lat": "45.81", "Lng": "15.98", "Alt": "120"}.
 */
public static String  _getlocationaddress(b4a.employeetimesheet.locationmanager._locationclass _location) throws Exception{
b4a.employeetimesheet.httpjob _conn = null;
String _jstr = "";
_conn = new b4a.employeetimesheet.httpjob();
_conn._initialize(processBA,"GeoCode",locationmanager.getObject());
_jstr = ("{\"Lat\": \""+_location.Latitude+"\", \"Lng\": \""+_location.Longitude+"\", \"Alt\": \""+_location.Altitude+"\"}");
_conn._poststring(mostCurrent._main._url+"/ServiceMeni.svc/JSON/GetGeoMapLocation",_jstr);
// The request object is read back after _poststring has created it, and the JSON content type and
// the session cookie from codemodule are added to it.
_conn._getrequest().SetContentType("application/json");
_conn._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_conn._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(processBA));
return "";
}
/**
 * Runs after a GPS fix. With _activeactivity 1, it sets the button state to 1 and asks majormodule
 * to geocode; otherwise it geocodes the fix here.
 */
public static String  _gpsrequestdone() throws Exception{
if (_activeactivity==1) { 
mostCurrent._majormodule._bytchangebuttons = (byte) (1);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._majormodule.getObject()),"GetLocationAddress",(Object)(_locationvalues));
 }else {
_getlocationaddress(_locationvalues);
 };
return "";
}
/**
 * The request is stopped first, which also disables the timer.
 */
public static String  _gpstimeout() throws Exception{
_stoprequest();
if (_activeactivity==1) { 
// A non-empty latlng means an earlier fix, for example from the network provider, is still
// available. The button state is then 1 instead of 2.
if ((mostCurrent._majormodule._latlng).equals("") == false) { 
mostCurrent._majormodule._bytchangebuttons = (byte) (1);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._majormodule.getObject()),"ChangeButtons",(Object)(mostCurrent._majormodule._bytchangebuttons));
 }else {
mostCurrent._majormodule._bytchangebuttons = (byte) (2);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._majormodule.getObject()),"ChangeButtons",(Object)(mostCurrent._majormodule._bytchangebuttons));
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Nije moguće odrediti trenutnu lokaciju. Molim pokušajte ponovno."),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"btnChange");
 };
return "";
}
/**
 * Each tick lowers the counter, and a timeout fires only after the counter goes below zero. The
 * flags are checked in order, with GPS before network, to pick which timeout runs.
 */
public static String  _gpstimer_tick() throws Exception{
_timercount = (long) (_timercount-1);
if (_timercount<0) { 
if (mostCurrent._majormodule._requestgps) { 
_gpstimeout();
 }else if(mostCurrent._majormodule._requestnetwork) { 
_networktimeout();
 };
 };
return "";
}
/**
 * Handles the GeoCode response. On success it parses the JSON body and passes a non-empty map to
 * codemodule. Then it reads majormodule._geocodestatus: 0 asks savestatus to save the new status,
 * while 1 or 2 shows the stored error message and calls btnChange. An empty map or a failed job
 * also shows a toast and calls btnChange.
 */
public static String  _jobdone(b4a.employeetimesheet.httpjob _job) throws Exception{
if (_job._success) { 
switch (BA.switchObjectToInt(_job._jobname,"GeoCode")) {
case 0: {
Map _mapgeodata = new Map();
_mapgeodata.Initialize();
_mapgeodata = mostCurrent._codemodule._parsejsonobject(processBA,_job._getstring());
if (_mapgeodata.getSize()>0) { 
mostCurrent._codemodule._geocodejobdone(processBA,_mapgeodata);
if (mostCurrent._majormodule._geocodestatus==0) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"SaveNewStatus");
 }else if(mostCurrent._majormodule._geocodestatus==1 || mostCurrent._majormodule._geocodestatus==2) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._majormodule._geoerrormessage),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"btnChange");
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Nije pronađena adresa lokacije. Pokušajte ponovno."),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"btnChange");
 };
 break; }
}
;
 }else {
switch (BA.switchObjectToInt(_job._jobname,"GeoCode")) {
case 0: {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Greška kod učitavanja lokacije. Pokušajte ponovno."),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"btnChange");
 break; }
}
;
 };
// Releases the job for every outcome, including other job names.
_job._release();
return "";
}
/**
 * latlng is built with latitude first, e.g. 45.81,15.98, and the same values also fill
 * _locationvalues.
 */
public static String  _locationmanager_locationchanged(double _longitude,double _latitude,double _altitude,float _accuracy,float _bearing,String _provider,float _speed,long _time) throws Exception{
mostCurrent._majormodule._latlng = BA.NumberToString(_latitude)+","+BA.NumberToString(_longitude);
_locationvalues.Initialize();
_locationvalues.Latitude = BA.NumberToString(_latitude);
_locationvalues.Longitude = BA.NumberToString(_longitude);
_locationvalues.Altitude = BA.NumberToString(_altitude);
mostCurrent._majormodule._timeoflastfix = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// DateTime formats are static, so these patterns stay in effect for any later date formatting in
// the app.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd.MM.yyyy.");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
mostCurrent._majormodule._fixtime = anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._majormodule._timeoflastfix);
mostCurrent._majormodule._fixdate = anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._majormodule._timeoflastfix);
mostCurrent._majormodule._locationtime = mostCurrent._majormodule._fixdate+"  "+mostCurrent._majormodule._fixtime;
mostCurrent._majormodule._locationprovider = _provider;
// Only the providers network and gps end the request. Any other provider string leaves the request
// running until the timer times it out.
if ((_provider).equals("network")) { 
_stoprequest();
_networkrequestdone();
 }else if((_provider).equals("gps")) { 
_stoprequest();
_gpsrequestdone();
 };
return "";
}
/**
 * Provider and status events are received but have no effect on the request flow.
 */
public static String  _locationmanager_providerdisabled(String _provider) throws Exception{
return "";
}
public static String  _locationmanager_providerenabled(String _provider) throws Exception{
return "";
}
public static String  _locationmanager_statuschanged(String _provider,int _status) throws Exception{
return "";
}
/**
 * Runs after a network fix. With _activeactivity 1, it sends the fix to majormodule and sets the
 * button state to -1 if GPS is allowed, or 1 if not. If GPS is allowed, it then starts a GPS
 * request with a fresh 10-tick countdown. Otherwise the network fix is geocoded here and no GPS
 * request follows.
 */
public static String  _networkrequestdone() throws Exception{
if (_activeactivity==1) { 
mostCurrent._main._providers = mostCurrent._main._p.GetSettings("location_providers_allowed");
if (mostCurrent._main._providers.contains("gps")) { 
mostCurrent._majormodule._bytchangebuttons = (byte) (-1);
 }else {
mostCurrent._majormodule._bytchangebuttons = (byte) (1);
 };
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._majormodule.getObject()),"GetLocationAddress",(Object)(_locationvalues));
if (mostCurrent._main._providers.contains("gps")) { 
_timercount = (long) (10);
mostCurrent._majormodule._requestgps = anywheresoftware.b4a.keywords.Common.True;
_locationtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_lm.requestGPSLocation((long) (0),(float) (0));
 };
 }else {
_getlocationaddress(_locationvalues);
 };
return "";
}
/**
 * After a network timeout, the code falls back to GPS when it is allowed. Otherwise it sets the
 * button state to 2, or shows a toast and calls btnChange, depending on _activeactivity.
 */
public static String  _networktimeout() throws Exception{
_stoprequest();
mostCurrent._main._providers = mostCurrent._main._p.GetSettings("location_providers_allowed");
if (mostCurrent._main._providers.contains("gps")) { 
mostCurrent._majormodule._requestgps = anywheresoftware.b4a.keywords.Common.True;
_timercount = (long) (10);
_locationtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_lm.requestGPSLocation((long) (0),(float) (0));
 }else if(_activeactivity==1) { 
mostCurrent._majormodule._bytchangebuttons = (byte) (2);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._majormodule.getObject()),"ChangeButtons",(Object)(mostCurrent._majormodule._bytchangebuttons));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Nije moguće odrediti trenutnu lokaciju. Molim pokušajte ponovno."),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"btnChange");
 };
return "";
}
/**
 * Creates the objects only. _service_create must run before any request, because that is where the
 * client and timer get their event names.
 */
public static String  _process_globals() throws Exception{
_lm = new FindLocation();
_locationtimer = new anywheresoftware.b4a.objects.Timer();
_timercount = 0L;
_activeactivity = (byte) (0);
_locationvalues = new b4a.employeetimesheet.locationmanager._locationclass();
return "";
}
public static String  _service_create() throws Exception{
// The prefix LocationManager sends the client's events to the _locationmanager_* methods, and
// GpsTimer sends ticks to _gpstimer_tick every 1000 ms.
_lm.Initialize(processBA,"LocationManager");
_locationtimer.Initialize(processBA,"GpsTimer",(long) (1000));
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
/**
 * Reads the allowed providers from system settings and prefers network over GPS when both are
 * present. _showtoast only controls the searching message.
 */
public static String  _startlistening(boolean _showtoast) throws Exception{
mostCurrent._main._providers = mostCurrent._main._p.GetSettings("location_providers_allowed");
// An empty provider string means no location provider is enabled. That case sets button state 3
// for majormodule, or shows a toast and calls btnChange.
if (mostCurrent._main._providers.length()>0) { 
if (mostCurrent._main._providers.contains("network")) { 
if (_showtoast) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Traženje lokacije..."),anywheresoftware.b4a.keywords.Common.True);
 };
_timercount = (long) (10);
_locationtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._majormodule._requestnetwork = anywheresoftware.b4a.keywords.Common.True;
_lm.requestNetworkLocation((long) (0),(float) (0));
 }else if(mostCurrent._main._providers.contains("gps")) { 
if (_showtoast) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Traženje lokacije..."),anywheresoftware.b4a.keywords.Common.True);
 };
_timercount = (long) (10);
_locationtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._majormodule._requestgps = anywheresoftware.b4a.keywords.Common.True;
_lm.requestGPSLocation((long) (0),(float) (0));
 };
 }else {
if (_activeactivity==1) { 
mostCurrent._majormodule._bytchangebuttons = (byte) (3);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._majormodule.getObject()),"ChangeButtons",(Object)(mostCurrent._majormodule._bytchangebuttons));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Funkcije za određivanje lokacije nisu uključene!"),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._savestatus.getObject()),"btnChange");
 };
 };
return "";
}
/**
 * Stops the timer and at most one listener, checking the network flag before the GPS flag, and
 * clears the matching flag. The timeout handlers depend on this before they start a new request.
 */
public static String  _stoprequest() throws Exception{
if (_locationtimer.getEnabled()) { 
_locationtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._majormodule._requestnetwork) { 
_lm.stopNetworkListening();
mostCurrent._majormodule._requestnetwork = anywheresoftware.b4a.keywords.Common.False;
 }else if(mostCurrent._majormodule._requestgps) { 
_lm.stopGPSListening();
mostCurrent._majormodule._requestgps = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
}
