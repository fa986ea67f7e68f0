/*
 * Runs the login screen of an Android timesheet app on the B4A runtime: the Activity lifecycle
 * callbacks forward into a process-wide BA object that raises named events, and those events land
 * on the static underscore methods further down. On creation it waits until the root layout has a
 * size, then builds the per-activity BA, runs the one-time process globals and the per-activity
 * globals, and raises activity_create and activity_resume. Activity_Create asks for fine location
 * permission, reads the advertising id, restores saved field values and can log in at once. Login
 * is a chain of HTTP jobs whose replies all return to _jobdone. By job name, _jobdone starts the
 * next request or ends the attempt, and the steps share static state such as _logeduser, _simei
 * and _loginended.
 */
package b4a.employeetimesheet;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4j.object.JavaObject;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import uk.co.martinpearman.b4a.objects.labelextras.LabelExtras;
import uk.co.martinpearman.b4a.text.Html;
import uk.co.martinpearman.b4a.text.SpannableStringBuilder;
import uk.co.martinpearman.b4a.text.method.LinkMovementMethod;
import uk.co.martinpearman.b4a.text.style.ClickableSpan;
import uk.co.martinpearman.b4a.text.style.StyleSpan;

/**
 * Implements B4AActivity so the runtime can push menu items in through addMenuItem; most state is
 * static so it outlives a single instance when the activity is recreated.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Instance that currently owns the screen. It is set in onCreate and onResume and cleared in
	 * onPause unless dontPause is set; delayed runnables compare against it so work meant for a
	 * replaced instance is dropped.
	 */
	public static main mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a non-zero width; onCreate resets it so each new
	 * instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised; afterFirstLayout
	 * passes it as the first-time flag.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so module process globals run once per process, not once per
     * activity.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide dispatcher, created by the first onCreate and reused by later instances; static
	 * subs, permission results and HTTP job results are raised through it.
	 */
	public static BA processBA ;
	/**
	 * Per-instance dispatcher bound to this layout, null until afterFirstLayout runs; dialogs and
	 * module calls here pass it.
	 */
	BA activityBA;
	ActivityWrapper _activity;
	java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing, so the next onCreate can finish
     * it and avoid two live copies.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * dontPause makes onPause raise activity_pause without marking the activity paused or clearing
     * mostCurrent; _loginbezgps holds the server's LoginBezGPS flag from JobGetDefaultValues.
     */
    public static boolean dontPause,_loginbezgps = false;
    /**
     * Cached subExists answers, looked up on the first key event; null means not yet checked.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnclose = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnlogin = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chbremember = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtpassword = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtusername = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edturl = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblcopyright = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgsoftcrm = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgsoftwise = null;
public anywheresoftware.b4a.phone.Phone.PhoneIntents _pintents = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmessage = null;
public b4a.example.dateutils _dateutils = null;
/**
 * Set by the JobLogin result and read by _logsub to choose between continuing and failing.
 */
public static boolean _logedin = false;
/**
 * Cleared in _login and filled by the code module in _getovlasti.
 */
public static String _userstate = "";
public static anywheresoftware.b4a.phone.Phone _p = null;
/**
 * Location providers setting, read while handling JobGetDefaultValues and cleared at each
 * Activity_Create.
 */
public static String _providers = "";
/**
 * Lets Activity_Create try an automatic login; _activity_pause sets it again when the user closes
 * the screen.
 */
public static boolean _logonstart = false;
/**
 * False while a login chain runs. Each end of the chain, success or failure, sets it back to true.
 * Activity_Create auto-logs in only while it is true, so no second chain starts over a running
 * one.
 */
public static boolean _loginended = false;
/**
 * Keeps the server address entered at login; the request methods here read the edit text directly
 * instead.
 */
public static String _url = "";
/**
 * Logged-in employee record. JobLogin copies the reply fields into _logeduser, and its ID is sent
 * as DjelatnikFK by the later requests.
 */
public static class _clsdjelatnik{
public boolean IsInitialized;
public long ID;
public String KorisnickoImeEx;
public String LozinkaEx;
public String KorisnikFKEx;
public String DjelatnikFKEx;
public long KorisnikFK;
public String Tvrtka;
public String Ime;
public String Prezime;
public byte IsPrijava;
public String BrojKartice;
public byte Prijavljen;
public String ProlazakVrsta;
public String DatumProlaska;
/**
 * Sets each number to zero and each string to empty, and marks the record initialized.
 */
public void Initialize() {
IsInitialized = true;
ID = 0L;
KorisnickoImeEx = "";
LozinkaEx = "";
KorisnikFKEx = "";
DjelatnikFKEx = "";
KorisnikFK = 0L;
Tvrtka = "";
Ime = "";
Prezime = "";
IsPrijava = 0;
BrojKartice = "";
Prijavljen = 0;
ProlazakVrsta = "";
DatumProlaska = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static b4a.employeetimesheet.main._clsdjelatnik _logeduser = null;
/**
 * Permission flags for one OvlastFK, filled from the JobGetOvlasti reply.
 */
public static class _ovlast{
public boolean IsInitialized;
public long OvlastFK;
public boolean Pregled;
public boolean Novi;
public boolean Promjena;
public boolean Brisi;
public boolean PregledUnosa;
public void Initialize() {
IsInitialized = true;
OvlastFK = 0L;
Pregled = false;
Novi = false;
Promjena = false;
Brisi = false;
PregledUnosa = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Receives the JobGetOvlasti entry whose OvlastFK equals 32; _evidencijadolazakamoji receives the
 * other entries.
 */
public static b4a.employeetimesheet.main._ovlast _evidencijadolazakasvi = null;
public static b4a.employeetimesheet.main._ovlast _evidencijadolazakamoji = null;
public majormodule _majormodule = null;
public savestatus _savestatus = null;
public codemodule _codemodule = null;
public locationmanager _locationmanager = null;
public static String _username = "";
/**
 * Starts empty and takes the advertising id when a non-empty one is returned; it is then sent as
 * the IMEI value in JobGetDjelatnikIMEI.
 */
public static String _simei = "";
public static class _djelatnikimei{
public boolean IsInitialized;
public long ID;
public String IMEI;
public byte IndOdobreno;
public void Initialize() {
IsInitialized = true;
ID = 0L;
IMEI = "";
IndOdobreno = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public gps_service _gps_service = null;
public statemanager _statemanager = null;
public httputils2service _httputils2service = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first creation in a process builds processBA and loads the event sub table;
		// later creations finish a paused earlier instance instead.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "b4a.employeetimesheet", "b4a.employeetimesheet.main");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
				previous.finish();
			}
		}
        // Marked paused until afterFirstLayout has built the activity BA and raised
        // activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the old instance's activity BA; afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is posted here only when startFromActivity returns true; wl is handed to
        // the helper as well.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}

/**
 * ORs the current-instance fields of the three activities, so the result is true when at least one
 * of them is set.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (majormodule.mostCurrent != null);
vis = vis | (savestatus.mostCurrent != null);
return vis;}

/**
 * Returns the class itself; HTTP jobs use it as the receiver of their results and JavaObject uses
 * it to call the static GetAdvertisingId.
 */
public static Class<?> getObject() {
		return main.class;
	}
	@Override
public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
    // Raises one activity_permissionresult per permission with its name and a granted flag. For
    // example, a denied fine-location request sends the permission name with false, and
    // Activity_Create resumes from that event.
    for (int i = 0;i < permissions.length;i++) {
        Object[] o;
        if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
            o = new Object[] {permissions[i], true};
        else
            o = new Object[] {permissions[i], false};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}
@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one before the hook
		// runs.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout there is no _activity, and a replaced instance is no longer
        // mostCurrent; in both cases no pause event is raised.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Closes any open message box before activity_pause runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        // userClosed is isFinishing, which _activity_pause uses to decide what to save.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised inline, so it runs after this callback
        	// returns; ResumeMessage checks that this instance is still current.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			main mc = mostCurrent;
			// Drops the event when another instance took over, or this one paused, before the post
			// ran.
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onStart() {
		super.onStart();
        processBA.runHook("onstart", this, null);
	}

	@Override
	protected void onStop() {
	    super.onStop();
        processBA.runHook("onstop", this, null);
	}
	
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when a focus handler sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			
			// The item title becomes the event sender for the sub named after the item's event.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    @Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // Enables the home button only when a home-click handler exists; reflection avoids a
            // hard dependency on ActionBar, and failures are only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook returning true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;		
		// With no items added through addMenuItem, returning false shows no menu.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            // Show-as-action is set by reflection only on Honeycomb and later, and only for items
            // marked addToBar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Event names are lowercased with BA.cul to match the lowercase sub names.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button is routed to activity_actionbarhomeclick; other items go to their own click
    // listeners.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The lookup is done once per instance; later key events reuse the cached answer.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and up the back key is handled in a later message instead of inside
			// onKeyDown, and is reported as consumed at once.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are handled inline; a false result lets the default handling run.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// The key counts as handled when the sub returns true or nothing. A false return on
			// back finishes the activity, while a false return on any other key goes to the
			// system; for example, returning False for back calls finish() and still reports true.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as activity_keypress: a true or missing result consumes the key, but a
			// false result never finishes the activity.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}

	/**
	 * Polls every 5 ms until the root layout has a non-zero width, then copies its measured size
	 * into the layout params and calls afterFirstLayout once. It stops early if a layout was
	 * already handled or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout || mostCurrent == null)
			return;
        if (mostCurrent.layout.getWidth() == 0) {
            BA.handler.postDelayed(this, 5);
            return;
        }
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}
	}
	private void afterFirstLayout() {
        // A replaced instance does nothing, since its layout is no longer on screen.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "b4a.employeetimesheet", "b4a.employeetimesheet.main");
        // Shares the new activity BA through a weak reference so the process BA does not keep this
        // instance alive.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at zero for each new activity layout.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the runtime is told about the new activity, with SHELL raised only on the
        // first creation.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.employeetimesheet.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run before the per-activity globals, and both run before
        // activity_create, so the static state and view wrappers exist when Activity_Create reads
        // them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // isFirst is read before being cleared, so only the first creation in the process gets
        // true.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If handling activity_create left another instance current, the resume step is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
             try {
                 // Rebuilds the options menu so items added during activity_create appear;
                 // reflection keeps older API levels working.
                 android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
             } catch (Exception e) {
                 e.printStackTrace();
             }
        }
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	/**
	 * Runs each module's process globals in a fixed order. An exception is rethrown as a
	 * RuntimeException, and since processGlobalsRun is already true, a failed run is not retried.
	 */
	public static void initializeProcessGlobals() {
		 {
			if (main.processGlobalsRun == false) {
				main.processGlobalsRun = true;
				try {
                    		b4a.example.dateutils._process_globals();
main._process_globals();
majormodule._process_globals();
savestatus._process_globals();
codemodule._process_globals();
locationmanager._process_globals();
gps_service._process_globals();
statemanager._process_globals();
httputils2service._process_globals();
		
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
/**
 * Runs Activity_Create until its first wait and returns; it continues later when the awaited event
 * calls resume.
 */
public static void  _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
/**
 * State machine for Activity_Create. Each case is one step, and continue moves to the state just
 * set. A return after WaitFor suspends until the awaited event calls resume with its arguments in
 * result.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(b4a.employeetimesheet.main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
b4a.employeetimesheet.main parent;
boolean _firsttime;
String _permission = "";
boolean _result = false;
String _id = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
// Requests fine location, then states 28 and 1 read the answer. A denial only shows a toast, and
// the screen still loads.
_rp.CheckAndRequest(processBA,"android.permission.ACCESS_FINE_LOCATION");
Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 28;
return;
case 1:
this.state = 6;
if (_result) { 
this.state = 3;
}else {
this.state = 5;
}
continue;
case 3:
this.state = 6;
continue;
case 5:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No permission..."),anywheresoftware.b4a.keywords.Common.True);
continue;
case 6:
// Reached after the permission answer, whether it was granted or not.
mostCurrent._activity.LoadLayout("Settings",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Postavke"));
mostCurrent._lblcopyright.setText(BA.ObjectToCharSequence("©2015 "));
// Waits for the complete event of the advertising id sub; state 29 takes the id from result[0].
Common.WaitFor("complete", processBA, this, _getadvertisingid());
this.state = 29;
return;
case 7:
this.state = 12;
// An empty id, which comes back when the lookup fails, leaves _simei as it was.
if ((_id).equals("") == false) { 
this.state = 9;
}
continue;
case 9:
this.state = 12;
_simei = _id;
continue;
case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.LogImpl("2131091","AdvertiseID:"+_id,0);
// Built after the layout load, because the text choice uses the activity width and height.
_createclickablelabel();
_providers = "";
continue;
case 13:
this.state = 16;
// When no saved state for Main is restored, the fields are reset to empty credentials and a
// default server address.
if (mostCurrent._statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,"Main",0)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 15;
}
continue;
case 15:
this.state = 16;
mostCurrent._edtusername.setText(BA.ObjectToCharSequence(""));
mostCurrent._edtpassword.setText(BA.ObjectToCharSequence(""));
mostCurrent._edturl.setText(BA.ObjectToCharSequence("https://www.erp.example"));
continue;
case 16:
this.state = 27;
// Auto login needs _logonstart, all three fields filled and no chain running. For example, a fresh
// process with restored username, password and URL logs in straight away, because _process_globals
// set both flags true.
if (_logonstart) { 
this.state = 18;
}
continue;
case 18:
this.state = 19;
continue;
case 19:
this.state = 26;
if (((mostCurrent._edtusername.getText()).equals("") == false) && ((mostCurrent._edtpassword.getText()).equals("") == false) && ((mostCurrent._edturl.getText()).equals("") == false)) { 
this.state = 21;
}
continue;
case 21:
this.state = 22;
continue;
case 22:
this.state = 25;
if (_loginended) { 
this.state = 24;
}
continue;
case 24:
this.state = 25;
_btnlogin_click();
continue;
case 25:
this.state = 26;
continue;
case 26:
this.state = 27;
continue;
case 27:
this.state = -1;
continue;
case 28:
this.state = 1;
// Resume target of the permission wait: result holds the permission name and the granted flag.
_permission = (String) result[0];
_result = (Boolean) result[1];
continue;
case 29:
this.state = 7;
// Resume target of the advertising id wait; the sub returns only the id string.
_id = (String) result[0];
continue;
default:
continue;
            }
        }
    }
}
public static void  _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
public static void  _complete(String _id) throws Exception{
}
/**
 * Releases the orientation lock set in _activity_resume. If the user closed the screen, fields are
 * saved only when Remember is checked, the awake setting is turned off and _logonstart is set for
 * the next start. If the system paused it, fields are always saved. Settings are saved in both
 * cases.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_p.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
if (_userclosed==anywheresoftware.b4a.keywords.Common.True) { 
if (mostCurrent._chbremember.getChecked()) { 
mostCurrent._statemanager._savestate(mostCurrent.activityBA,mostCurrent._activity,"Main");
 };
mostCurrent._codemodule._deviceawake(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.False);
_logonstart = anywheresoftware.b4a.keywords.Common.True;
 }else {
mostCurrent._statemanager._savestate(mostCurrent.activityBA,mostCurrent._activity,"Main");
 };
mostCurrent._statemanager._savesettings(mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
// Locks orientation to what the current size shows; for example, 1280 by 720 gives landscape, and
// equal sides give portrait.
if (mostCurrent._activity.getWidth()>mostCurrent._activity.getHeight()) { 
_p.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 }else {
_p.SetScreenOrientation(processBA,android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 };
mostCurrent._codemodule._deviceawake(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _btnclose_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Stores the entered user name and server, marks a chain as running and sends JobLogin. The
 * request runs asynchronously, so the inputs are disabled right after sending and stay disabled
 * until an end of the chain calls _enableelements.
 */
public static String  _btnlogin_click() throws Exception{
_username = mostCurrent._edtusername.getText();
_url = mostCurrent._edturl.getText();
_loginended = anywheresoftware.b4a.keywords.Common.False;
_login(mostCurrent._edtusername.getText(),mostCurrent._edtpassword.getText());
mostCurrent._btnlogin.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnclose.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edtusername.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edtpassword.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edturl.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Prijava je u tijeku..."),anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Raised by a click on any link span made in _createclickablelabel; it opens an email draft to the
 * support address.
 */
public static String  _clickablespan1_click(int _start,int _end) throws Exception{
_sendmail("support@vendor.example","","","");
return "";
}
/**
 * Builds the info text from HTML, picking the variant with fewer line breaks when the activity is
 * wider than tall. Each StyleSpan range, which is the bold part here, gets a blue clickable span
 * with the same start, end and flags.
 */
public static String  _createclickablelabel() throws Exception{
JavaObject _jo = null;
Html _html = null;
LabelExtras _lblextra = null;
LinkMovementMethod _linkmove = null;
SpannableStringBuilder _sb = null;
int _start = 0;
int _end = 0;
int _flags = 0;
ClickableSpan _cl1 = null;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._lblmessage.getObject());
// setLines is reached through JavaObject with 3, fixing the label at three lines.
_jo.RunMethod("setLines",new Object[]{3});
_html = new Html();
_lblextra = new LabelExtras();
_linkmove = new LinkMovementMethod();
_sb = new SpannableStringBuilder();
_sb.Initialize(_html.FromHtml((mostCurrent._activity.getWidth()>mostCurrent._activity.getHeight())?("Za funkcioniranje aplikacije potrebno je imati korisnički račun na portalu  <br /> vendor.example. Za više informacija kontaktirajte <b><u>support@vendor.example</b></u>"):("Za funkcioniranje aplikacije potrebno je imati <br /> korisnički račun na portalu vendor.example. Za više <br /> informacija kontaktirajte <b><u> support@vendor.example</b></u>")));
// every styled part of the text becomes a clickable link
for (StyleSpan _objs : _sb.GetStyleSpans((int) (0),_sb.getLength())) {
_start = _sb.GetSpanStart(_objs.getObject());
_end = _sb.GetSpanEnd(_objs.getObject());
_flags = _sb.GetSpanFlags(_objs.getObject());
_cl1 = new ClickableSpan();
_cl1.Initialize(processBA,"ClickableSpan1",anywheresoftware.b4a.keywords.Common.Colors.Blue,anywheresoftware.b4a.keywords.Common.True);
_sb.SetSpan(_cl1.getObject(),_start,_end,_flags);
 }
;
mostCurrent._lblmessage.setText(BA.ObjectToCharSequence(_sb.getObject()));
// Without a link movement method, clicks on the spans would not reach ClickableSpan1_click.
_lblextra.SetMovementMethod(mostCurrent._lblmessage.getObject(),_linkmove.GetInstance());
return "";
}
/**
 * Restores input after an attempt ends; it is the counterpart of the disabling in _btnlogin_click.
 */
public static String  _enableelements() throws Exception{
mostCurrent._btnlogin.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnclose.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtusername.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtpassword.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edturl.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Starts the resumable sub and returns its wrapper at once, so Activity_Create can wait for its
 * complete event carrying the id.
 */
public static Common.ResumableSubWrapper  _getadvertisingid() throws Exception{
ResumableSub_GetAdvertisingId rsub = new ResumableSub_GetAdvertisingId(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_GetAdvertisingId extends BA.ResumableSub {
public ResumableSub_GetAdvertisingId(b4a.employeetimesheet.main parent) {
this.parent = parent;
}
b4a.employeetimesheet.main parent;
JavaObject _jo = null;
boolean _success = false;
String _id = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = -1;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), b4a.employeetimesheet.main.getObject());
// the static GetAdvertisingId method is looked up by name and raises AdvertisingId_Ready
_jo.RunMethod("GetAdvertisingId",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
// advertisingid_ready carries a success flag and the id; state 1 returns the id whatever the flag
// says.
Common.WaitFor("advertisingid_ready", processBA, this, null);
this.state = 1;
return;
case 1:
this.state = -1;
_success = (Boolean) result[0];
_id = (String) result[1];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_id);
return;
default:
continue;
            }
        }
    }
}
public static void  _advertisingid_ready(boolean _success,String _id) throws Exception{
}
/**
 * Looks up the advertising id on a background thread with the current activity as context. If the
 * call throws, runAsync raises advertisingid_ready with the defaults false and an empty string.
 */
public static void GetAdvertisingId() {
    BA.runAsync(processBA, mostCurrent, "advertisingid_ready", new Object[] {false, ""}, new Callable<Object[]>() {
        @Override
        public Object[] call() throws Exception {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(mostCurrent).getId();
            return new Object[] {true, id};
        }
    });
}
/**
 * Posts an empty JSON object with the code module's cookie string; _jobdone handles the reply as
 * JobGetDefaultValues.
 */
public static String  _getdefaultvalues() throws Exception{
httpjob _j = null;
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobGetDefaultValues",main.getObject());
_j._poststring(mostCurrent._edturl.getText()+"/ServiceMeni.svc/JSON/GetDefaultValues","{}");
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_j._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(mostCurrent.activityBA));
return "";
}
/**
 * Requests the employee record for _logeduser.ID; for example, ID 42 sends {"bytIndCustomFilter":
 * 0, "DjelatnikFK": 42, "lngJezikFK": 1}.
 */
public static String  _getdjelatnik() throws Exception{
httpjob _j = null;
String _data = "";
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobGetDjelatnik",main.getObject());
_data = "";
_data = "{\"bytIndCustomFilter\": "+BA.NumberToString(((int) (0)))+", \"DjelatnikFK\": "+BA.NumberToString(_logeduser.ID)+", \"lngJezikFK\": "+BA.NumberToString(1)+"}";
_j._poststring(mostCurrent._edturl.getText()+"/ServiceMeni.svc/JSON/GetDjelatnikAndroid",_data);
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_j._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(mostCurrent.activityBA));
return "";
}
/**
 * Sends _logeduser.ID, the given device id as IMEI, and the manufacturer and product joined by a
 * space as Naziv.
 */
public static String  _getdjelatnikimei(String _strimei) throws Exception{
httpjob _j = null;
String _djelatnik = "";
String _product = "";
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobGetDjelatnikIMEI",main.getObject());
_product = _p.getManufacturer()+" "+_p.getProduct();
_djelatnik = "{\"DjelatnikFK\": "+BA.NumberToString(_logeduser.ID)+", \"lngJezikFK\": "+BA.NumberToString(1)+", \"bytIndCustomFilter\":  "+BA.NumberToString(1)+", \"IMEI\": \""+_strimei+"\", \"Naziv\": \""+_product+"\" }";
_j._poststring(mostCurrent._edturl.getText()+"/ServiceMeni.svc/JSON/GetDjelatnikIMEI",_djelatnik);
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_j._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(mostCurrent.activityBA));
return "";
}
/**
 * Stores a fresh _userstate from the code module before requesting the permission list.
 */
public static String  _getovlasti() throws Exception{
httpjob _j = null;
String _data = "";
_userstate = mostCurrent._codemodule._generate_string(mostCurrent.activityBA);
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobGetOvlasti",main.getObject());
_data = "";
_data = "{\"shtJezikFK\": "+BA.NumberToString(1)+", \"bytCase\": "+BA.NumberToString((255))+"}";
_j._poststring(mostCurrent._edturl.getText()+"/ServiceMeni.svc/JSON/GetOvlasti",_data);
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
_j._getrequest().SetHeader("Cookie",mostCurrent._codemodule._cookiestringsub(mostCurrent.activityBA));
return "";
}
/**
 * Creates fresh view wrappers for each new activity instance and resets _loginbezgps;
 * afterFirstLayout runs it just before activity_create.
 */
public static String  _globals() throws Exception{
mostCurrent._btnclose = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnlogin = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._chbremember = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._edtpassword = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edtusername = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edturl = new anywheresoftware.b4a.objects.EditTextWrapper();
_loginbezgps = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._lblcopyright = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imgsoftcrm = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imgsoftwise = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._pintents = new anywheresoftware.b4a.phone.Phone.PhoneIntents();
mostCurrent._lblmessage = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public static String  _imgsoftcrm_click() throws Exception{
// Opens the vendor page in a browser through an intent.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._pintents.OpenBrowser("http://vendor.example/")));
return "";
}
public static String  _imgsoftwise_click() throws Exception{
// Opens the partner page in a browser through an intent.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._pintents.OpenBrowser("http://partner.example")));
return "";
}
/**
 * Single handler for every HTTP job of this screen, chosen by job name. The success chain runs
 * JobLogin, JobGetOvlasti, JobGetDjelatnikIMEI, JobGetDefaultValues and JobGetDjelatnik, each
 * started from the previous case. An empty or failed step ends the attempt with _loginended true
 * or offers to resend the request. The job is released at the end in both branches.
 */
public static String  _jobdone(b4a.employeetimesheet.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.collections.List _djelatnik = null;
anywheresoftware.b4a.objects.collections.Map _mapa = null;
anywheresoftware.b4a.objects.collections.Map _mapd = null;
anywheresoftware.b4a.objects.collections.List _list1 = null;
anywheresoftware.b4a.objects.collections.Map _mapo = null;
int _i = 0;
if (_j._success) { 
switch (BA.switchObjectToInt(_j._jobname,"JobLogin","JobGetDjelatnikIMEI","JobGetDefaultValues","JobGetDjelatnik","JobGetOvlasti")) {
case 0: {
_djelatnik = new anywheresoftware.b4a.objects.collections.List();
_djelatnik.setObject((java.util.List)(mostCurrent._codemodule._parsejson(mostCurrent.activityBA,_j._getstring()).getObject()));
// A non-empty list means the credentials matched; only its first entry is copied into _logeduser.
if (_djelatnik.getSize()>0) { 
_mapa = new anywheresoftware.b4a.objects.collections.Map();
_mapa = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_djelatnik.Get((int) (0))));
_logeduser.KorisnickoImeEx = BA.ObjectToString(_mapa.Get((Object)("KorisnickoImeEx")));
_logeduser.LozinkaEx = BA.ObjectToString(_mapa.Get((Object)("LozinkaEx")));
_logeduser.KorisnikFKEx = BA.ObjectToString(_mapa.Get((Object)("KorisnikFKEx")));
_logeduser.DjelatnikFKEx = BA.ObjectToString(_mapa.Get((Object)("DjelatnikFKEx")));
_logeduser.ID = BA.ObjectToLongNumber(_mapa.Get((Object)("ID")));
_logeduser.Tvrtka = BA.ObjectToString(_mapa.Get((Object)("Tvrtka")));
_logeduser.Ime = BA.ObjectToString(_mapa.Get((Object)("Ime")));
_logeduser.Prezime = BA.ObjectToString(_mapa.Get((Object)("Prezime")));
_logeduser.BrojKartice = BA.ObjectToString(_mapa.Get((Object)("BrojKartice")));
_logedin = anywheresoftware.b4a.keywords.Common.True;
_logsub();
 }else {
_loginended = anywheresoftware.b4a.keywords.Common.True;
// The inputs are re-enabled only when the dialog returns POSITIVE.
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Greška kod prijave."),BA.ObjectToCharSequence("Obavijest"),"OK","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_enableelements();
 };
 };
 break; }
case 1: {
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.setObject((java.util.List)(mostCurrent._codemodule._parsejson(mostCurrent.activityBA,_j._getstring()).getObject()));
// Any entry in the reply counts as an approved device and moves on to the default values.
if (_list1.getSize()>0) { 
_getdefaultvalues();
 }else {
_loginended = anywheresoftware.b4a.keywords.Common.True;
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Uređaj nije odobren!"),BA.ObjectToCharSequence("Obavijest"),"OK","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_enableelements();
 };
 };
 break; }
case 2: {
_mapd = new anywheresoftware.b4a.objects.collections.Map();
_mapd.Initialize();
_mapd = mostCurrent._codemodule._parsejsonobject(mostCurrent.activityBA,_j._getstring());
if (_mapd.getSize()>0) { 
// When the server allows login without GPS, the location checks are skipped.
_loginbezgps = BA.ObjectToBoolean(_mapd.Get((Object)("LoginBezGPS")));
if (_loginbezgps) { 
_getdjelatnik();
 }else {
_providers = _p.GetSettings("location_providers_allowed");
// An empty providers setting leads to a hardware check. With neither GPS nor network location the
// attempt ends; otherwise the user may open the location settings. Either way the attempt ends and
// login must be pressed again.
if ((_providers).equals("")) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._codemodule._hasfeature(mostCurrent.activityBA,"android.hardware.location.gps")) && anywheresoftware.b4a.keywords.Common.Not(mostCurrent._codemodule._hasfeature(mostCurrent.activityBA,"android.hardware.location.network"))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Uređaj ne podržava određivanje lokacije!"),BA.ObjectToCharSequence("Obavijest"),mostCurrent.activityBA);
_enableelements();
_loginended = anywheresoftware.b4a.keywords.Common.True;
 }else {
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Uključite funkcije za detekciju lokacije u postavkama."),BA.ObjectToCharSequence("Obavijest"),"OK","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._gps_service._gpslocator.getLocationSettingsIntent()));
_enableelements();
_loginended = anywheresoftware.b4a.keywords.Common.True;
 }else {
_enableelements();
_loginended = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 }else {
// A setting such as gps,network passes with either provider present; anything else ends the
// attempt.
if (_providers.contains("gps") || _providers.contains("network")) { 
_getdjelatnik();
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Uključite funkcije za detekciju lokacije u postavkama."),BA.ObjectToCharSequence("Obavijest"),mostCurrent.activityBA);
_enableelements();
_loginended = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 };
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Lista osnovnih vrijednosti je prazna."),BA.ObjectToCharSequence("Obavijest"),mostCurrent.activityBA);
_loginended = anywheresoftware.b4a.keywords.Common.True;
_enableelements();
 };
 break; }
case 3: {
_djelatnik = new anywheresoftware.b4a.objects.collections.List();
_djelatnik.setObject((java.util.List)(mostCurrent._codemodule._parsejson(mostCurrent.activityBA,_j._getstring()).getObject()));
if (_djelatnik.getSize()>0) { 
// Hands the employee data to the code module, closes this screen and starts the main work screen
// with an empty location string.
mostCurrent._codemodule._getdjelatnikjobdone(mostCurrent.activityBA,_djelatnik);
_loginended = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._activity.Finish();
mostCurrent._majormodule._locationstring = "";
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._majormodule.getObject()));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Podaci o djelatniku nisu učitani. Pokušajte ponovno."),BA.ObjectToCharSequence("Obavijest"),mostCurrent.activityBA);
_loginended = anywheresoftware.b4a.keywords.Common.True;
_enableelements();
 };
 break; }
case 4: {
_mapo = new anywheresoftware.b4a.objects.collections.Map();
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.setObject((java.util.List)(mostCurrent._codemodule._parsejson(mostCurrent.activityBA,_j._getstring()).getObject()));
if (_list1.getSize()>0) { 
{
// Walks entries 0 through size minus 1; for a reply of 3 entries the limit is 2 and i takes 0, 1
// and 2.
final int step21 = 1;
final int limit21 = (int) (_list1.getSize()-1);
_i = (int) (0) ;
for (;(step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21) ;_i = ((int)(0 + _i + step21))  ) {
_mapo.Initialize();
_mapo = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_list1.Get(_i)));
// equals compares the map value against a boxed Integer 32, so only an Integer equal to 32
// matches. Each other entry overwrites _evidencijadolazakamoji, so the last of them is kept.
if ((_mapo.Get((Object)("OvlastFK"))).equals((Object)(32))) { 
_evidencijadolazakasvi.OvlastFK = BA.ObjectToLongNumber(_mapo.Get((Object)("OvlastFK")));
_evidencijadolazakasvi.Pregled = BA.ObjectToBoolean(_mapo.Get((Object)("Pregled")));
_evidencijadolazakasvi.Brisi = BA.ObjectToBoolean(_mapo.Get((Object)("Brisi")));
_evidencijadolazakasvi.Novi = BA.ObjectToBoolean(_mapo.Get((Object)("Novi")));
_evidencijadolazakasvi.Promjena = BA.ObjectToBoolean(_mapo.Get((Object)("Promjena")));
_evidencijadolazakasvi.PregledUnosa = BA.ObjectToBoolean(_mapo.Get((Object)("PregledUnosa")));
 }else {
_evidencijadolazakamoji.OvlastFK = BA.ObjectToLongNumber(_mapo.Get((Object)("OvlastFK")));
_evidencijadolazakamoji.Pregled = BA.ObjectToBoolean(_mapo.Get((Object)("Pregled")));
_evidencijadolazakamoji.Brisi = BA.ObjectToBoolean(_mapo.Get((Object)("Brisi")));
_evidencijadolazakamoji.Novi = BA.ObjectToBoolean(_mapo.Get((Object)("Novi")));
_evidencijadolazakamoji.Promjena = BA.ObjectToBoolean(_mapo.Get((Object)("Promjena")));
_evidencijadolazakamoji.PregledUnosa = BA.ObjectToBoolean(_mapo.Get((Object)("PregledUnosa")));
 }
;
 }
};
// The device check runs after permissions are stored and sends _simei, which is the advertising id
// or an empty string.
anywheresoftware.b4a.keywords.Common.LogImpl("2852094","IMEI = "+_simei,0);
_getdjelatnikimei(_simei);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Lista ovlasti nije popunjena. Pokušajte ponovno."),BA.ObjectToCharSequence("Obavijest"),mostCurrent.activityBA);
_loginended = anywheresoftware.b4a.keywords.Common.True;
_enableelements();
 };
 break; }
}
;
 }else {
// For a failed JobLogin, the chain goes through _logsub with _logedin false. For the other steps
// the user is asked whether to resend the same request: POSITIVE repeats it, and anything else
// ends the attempt.
switch (BA.switchObjectToInt(_j._jobname,"JobLogin","JobGetDjelatnikIMEI","JobGetDefaultValues","JobGetDjelatnik","JobGetOvlasti")) {
case 0: {
anywheresoftware.b4a.keywords.Common.LogImpl("2852106","ErrorMessage:"+_j._errormessage,0);
anywheresoftware.b4a.keywords.Common.LogImpl("2852107","Response:"+BA.ObjectToString(_j._response),0);
_logedin = anywheresoftware.b4a.keywords.Common.False;
_logsub();
 break; }
case 1: {
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Greška kod učitavanja odobrenih uređaja. Pokušaj ponovno?"),BA.ObjectToCharSequence(_j._errormessage),"OK","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_getdjelatnikimei(_simei);
 }else {
_enableelements();
_loginended = anywheresoftware.b4a.keywords.Common.True;
 };
 break; }
case 2: {
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Greška kod učitavanja osnovnih vrijednosti. Pokušaj ponovno?"),BA.ObjectToCharSequence(_j._errormessage),"OK","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_getdefaultvalues();
 }else {
_loginended = anywheresoftware.b4a.keywords.Common.True;
_enableelements();
 };
 break; }
case 3: {
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Greška kod učitavanja podataka o djelatniku. Pokušaj ponovno?"),BA.ObjectToCharSequence(_j._errormessage),"OK","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_getdjelatnik();
 }else {
_loginended = anywheresoftware.b4a.keywords.Common.True;
_enableelements();
 };
 break; }
case 4: {
if (anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Greška kod učitavanja ovlasti. Pokušaj ponovno?"),BA.ObjectToCharSequence(_j._errormessage),"OK","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_getovlasti();
 }else {
_loginended = anywheresoftware.b4a.keywords.Common.True;
_enableelements();
 };
 break; }
}
;
 };
_j._release();
return "";
}
// escapes backslashes and quotes so the value stays a single JSON string
private static String _escapejson(String _text) {
// Null passes through unchanged. Backslashes are doubled before quotes are escaped, so the
// backslash added for a quote is not doubled again; for example, a"b\ becomes a\"b\\.
if (_text == null)
    return _text;
return _text.replace("\\", "\\\\").replace("\"", "\\\"");
}
/**
 * Builds the login body from the escaped user name and password and posts it to GetLoginUser with
 * JSON content type and Accept headers.
 */
public static String  _login(String _username,String _password) throws Exception{
httpjob _j = null;
String _data = "";
_j = new b4a.employeetimesheet.httpjob();
_j._initialize(processBA,"JobLogin",main.getObject());
_data = "";
_data = "{\"KorisnickoIme\": \""+_escapejson(_username)+"\", \"Lozinka\": \""+_escapejson(_password)+"\", \"bytCustom\": \""+BA.NumberToString(1)+"\"}";
anywheresoftware.b4a.keywords.Common.LogImpl("2524293",mostCurrent._edturl.getText()+"/ServiceMeni.svc/JSON/GetLoginUser",0);
_j._poststring(mostCurrent._edturl.getText()+"/ServiceMeni.svc/JSON/GetLoginUser",_data);
_j._getrequest().SetContentType("application/json");
_j._getrequest().SetHeader("Accept","application/json");
// Cleared here; _getovlasti sets a new value once login succeeds.
_userstate = "";
return "";
}
/**
 * Continues a successful login with the permission request; otherwise it ends the attempt with an
 * error box and re-enables the inputs.
 */
public static String  _logsub() throws Exception{
if (_logedin) { 
_getovlasti();
 }else {
_loginended = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Greška kod prijave!"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
_enableelements();
 };
return "";
}
/**
 * Process-wide defaults, run once per process. _logonstart and _loginended both start true, which
 * lets the first Activity_Create log in automatically when the fields were restored.
 */
public static String  _process_globals() throws Exception{
_logedin = false;
_userstate = "";
_p = new anywheresoftware.b4a.phone.Phone();
_providers = "";
_logonstart = true;
_loginended = true;
_url = "";
_logeduser = new b4a.employeetimesheet.main._clsdjelatnik();
_evidencijadolazakasvi = new b4a.employeetimesheet.main._ovlast();
_evidencijadolazakamoji = new b4a.employeetimesheet.main._ovlast();
_username = "";
_simei = "";
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
return "";
}
/**
 * Opens an email draft. The recipient and subject are trimmed, the body is kept as given, and an
 * attachment is added only when its path is not empty.
 */
public static String  _sendmail(String _mailto,String _body,String _subject,String _attachment) throws Exception{
anywheresoftware.b4a.phone.Phone.Email _email = null;
_email = new anywheresoftware.b4a.phone.Phone.Email();
_email.To.Add(_mailto.trim());
_email.Body = _body;
_email.Subject = _subject.trim();
if (_attachment.equals("") == false) { 
_email.Attachments.Add(_attachment);};
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_email.GetIntent()));
return "";
}
}
