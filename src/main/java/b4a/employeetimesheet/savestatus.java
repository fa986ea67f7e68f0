/*
 * Activity where the user changes their status. The screen shows the current status and a button
 * whose text depends on main._logeduser.Prijavljen. Pressing the button disables it and starts
 * location listening with this screen marked as active (2). _savenewstatus posts the flipped
 * status together with the location. _jobdone chains the replies: a save reply with Status 0
 * triggers _getdjelatnik, and that reply updates the user through codemodule and redraws the
 * status. A failure shows a toast and re-enables the button through _btnchange. The lifecycle code
 * follows majormodule: it waits for the first layout, then raises globals, activity_create and
 * activity_resume.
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

public class savestatus extends Activity implements B4AActivity{
	public static savestatus mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnchange = null;
public main _main = null;
public codemodule _codemodule = null;
public locationmanager _locationmanager = null;
public majormodule _majormodule = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// One process BA per process, built on the application context.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "b4a.employeetimesheet", "b4a.employeetimesheet.savestatus");
			processBA.loadHtSubs(this.getClass());
		}
		// Stays marked paused until the first layout is done and the create and resume events have
		// been raised.
		processBA.setActivityPaused(true);
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	public static Class<?> getObject() {
		return savestatus.class;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Skips pauses that come before the first layout finished and pauses of an instance
		// already replaced.
		if (_activity == null || this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
		BA.LogInfo("** Activity (savestatus) Pause, UserClosed = " + isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		// On the first resume activityBA is still null; afterFirstLayout raises that resume
		// instead.
		if (activityBA != null) {
			BA.handler.post(new Runnable() {
				public void run() {
					if (mostCurrent != savestatus.this)
						return;
					processBA.setActivityPaused(false);
					BA.LogInfo("** Activity (savestatus) Resume **");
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
		// Width 0 means the layout has not been measured yet; the check is posted again after 5
		// ms.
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
		activityBA = new BA(this, layout, processBA, "b4a.employeetimesheet", "b4a.employeetimesheet.savestatus");
		// Held weakly, so the shared process BA does not keep this activity's BA alive.
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		_activity = new ActivityWrapper(activityBA, "activity");
		main.initializeProcessGlobals();
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
		BA.LogInfo("** Activity (savestatus) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// The flag is static, so any later instance in the same process reports isFirst false.
		isFirst = false;
		// If another instance became current during activity_create, no resume is raised for this
		// one.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (savestatus) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("SaveStatus",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Promjena statusa"));
return "";
}
public static String  _activity_resume() throws Exception{
// Redrawn on every resume, so a status saved while the screen was away shows when it returns.
_showstatus();
return "";
}
/**
 * The user changes the status through the location: locationmanager finds and geocodes it, then
 * calls SaveNewStatus, or btnChange after a failure.
 */
public static String  _btnchange_click() throws Exception{
mostCurrent._btnchange.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// 2 marks this screen for locationmanager; majormodule sets 1.
mostCurrent._locationmanager._activeactivity = (byte) (2);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._locationmanager.getObject()),"StartListening",(Object)(anywheresoftware.b4a.keywords.Common.True));
return "";
}
/**
 * Re-enables the button once a request has finished or failed.
 */
public static String  _btnchange() throws Exception{
mostCurrent._btnchange.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _showstatus() throws Exception{
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(mostCurrent._codemodule._getcurrentstatus(mostCurrent.activityBA)));
// A Prijavljen of 0 gets one label, and any other value gets the other.
if (mostCurrent._main._logeduser.Prijavljen==0) { 
mostCurrent._btnchange.setText(BA.ObjectToCharSequence("Prijava"));
 }else {
mostCurrent._btnchange.setText(BA.ObjectToCharSequence("Odjava"));
 };
return "";
}
public static String  _savenewstatus() throws Exception{
b4a.employeetimesheet.httpjob _j = null;
String _data = "";
int _newstatus = 0;
// The new status is the opposite of the current one: 0 becomes 1, and any nonzero value becomes 0.
_newstatus = (int) ((mostCurrent._main._logeduser.Prijavljen==0) ? 1 : 0);
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobSaveStatus",savestatus.getObject());
// The JSON is built by concatenation with no escaping. The card number, date, location text and
// coordinates are quoted; the ids and the status are not. The location text comes from majormodule
// and the coordinates from locationmanager._locationvalues, so both must hold the current fix.
_data = "{\"DjelatnikFK\": "+BA.NumberToString(mostCurrent._main._logeduser.ID)+", \"KorisnikFK\": "+BA.NumberToString(mostCurrent._main._logeduser.KorisnikFK)+", \"BrojKartice\": \""+mostCurrent._main._logeduser.BrojKartice+"\", \"Prijavljen\": "+BA.NumberToString(_newstatus)+", \"DatumProlaska\": \""+mostCurrent._codemodule._date(processBA)+"\", \"Lokacija\": \""+mostCurrent._majormodule._locationstring+"\", \"Lat\": \""+mostCurrent._locationmanager._locationvalues.Latitude+"\", \"Lng\": \""+mostCurrent._locationmanager._locationvalues.Longitude+"\"}";
_j._poststring(mostCurrent._main._url+"/ServiceMeni.svc/JSON/SaveProlazakAndroid",_data);
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_j._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(processBA));
return "";
}
public static String  _getdjelatnik() throws Exception{
b4a.employeetimesheet.httpjob _j = null;
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobGetDjelatnik",savestatus.getObject());
// The filter and language values are fixed at 0 and 1; only the user id varies.
_j._poststring(mostCurrent._main._url+"/ServiceMeni.svc/JSON/GetDjelatnikAndroid","{\"bytIndCustomFilter\": "+BA.NumberToString(((int) (0)))+", \"DjelatnikFK\": "+BA.NumberToString(mostCurrent._main._logeduser.ID)+", \"lngJezikFK\": "+BA.NumberToString(1)+"}");
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_j._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(processBA));
return "";
}
public static String  _jobdone(b4a.employeetimesheet.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mapd = null;
if (_j._success) { 
// JobSaveStatus is case 0 and JobGetDjelatnik is case 1; any other job name only gets released.
switch (BA.switchObjectToInt(_j._jobname,"JobSaveStatus","JobGetDjelatnik")) {
case 0: {
_mapd = mostCurrent._codemodule._parsejsonobject(processBA,_j._getstring());
// Status 0 leads to a reload of the user record, and the button stays disabled until that second
// reply arrives. Any other value shows the server's ErrorMess.
if (BA.ObjectToNumber(_mapd.Get((Object)("Status")))==0) { 
_getdjelatnik();
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_mapd.Get((Object)("ErrorMess"))),anywheresoftware.b4a.keywords.Common.True);
_btnchange();
 };
break; }
case 1: {
// The parsed reply updates the user through codemodule, so _showstatus then draws the label and
// the button text from the new values.
mostCurrent._codemodule._getdjelatnikjobdone(processBA,mostCurrent._codemodule._parsejson(processBA,_j._getstring()));
_showstatus();
_btnchange();
break; }
}
;
 }else {
// Transport or HTTP failure: the job's error message is shown as a toast.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_j._errormessage),anywheresoftware.b4a.keywords.Common.True);
_btnchange();
 };
// The response is dropped on every path.
_j._release();
return "";
}
/**
 * The module keeps no process globals of its own.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
