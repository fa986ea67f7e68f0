/*
 * Saves and restores the text of EditText views and the checked state of CheckBox views of an
 * activity, using a Properties map. It writes that map to a file in the app's files directory.
 * Each activity's values are stored under its name plus a running index of the matching views in
 * depth-first order, and a name.time entry holds the save time in ticks. The map is loaded from
 * the file on first use. _savestate only changes the map in memory, so _savesettings must be
 * called to write it out.
 */
package b4a.employeetimesheet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class statemanager {
private static statemanager mostCurrent = new statemanager();
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public static Properties _states = null;
public static String _statesfilename = "";
public static String  _process_globals() throws Exception{
_states = null;
_statesfilename = "state.properties";
return "";
}
private static void  _loadstatefile(BA _ba) throws Exception{
// Loaded once per process; later calls keep the map in memory and do not reread the file.
if (_states != null) return;
_states = new Properties();
File _f = new File(_ba.context.getFilesDir(),_statesfilename);
// A missing file leaves an empty map, so every restore answers false.
if (_f.exists()) {
try (FileInputStream _in = new FileInputStream(_f)) { _states.load(_in); }
}
}
/**
 * Puts back the text of each EditText and the state of each CheckBox, in the order of the views.
 * Answers false when nothing was saved under this name or it is older than the valid period (0
 * minutes: never too old).
 */
public static boolean  _restorestate(BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _activity,String _activityname,int _validperiodinminutes) throws Exception{
_loadstatefile(_ba);
String _time = _states.getProperty(_activityname+".time");
if (_time == null) return false;
// Example: saved at time T with a period of 10, the state stays valid until T + 600000 ms. The
// long constant keeps minutes times 60000 from overflowing int.
if (_validperiodinminutes>0 && Long.parseLong(_time)+_validperiodinminutes*60000L<DateTime.getNow()) return false;
// A fresh one-element array carries the index through the recursion, so numbering restarts at 0
// for each walk.
_walk(_activity.getObject(),_activityname,new int[1],false);
return true;
}
public static String  _savestate(BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _activity,String _activityname) throws Exception{
_loadstatefile(_ba);
_walk(_activity.getObject(),_activityname,new int[1],true);
_states.setProperty(_activityname+".time",BA.NumberToString(DateTime.getNow()));
return "";
}
public static String  _savesettings(BA _ba) throws Exception{
_loadstatefile(_ba);
try (FileOutputStream _out = new FileOutputStream(new File(_ba.context.getFilesDir(),_statesfilename))) { _states.store(_out,null); }
return "";
}
private static void  _walk(View _v,String _activityname,int[] _index,boolean _save) {
if (_v instanceof EditText || _v instanceof CheckBox) {
// The index grows for every matching view, saved or not. Restoring therefore needs the same view
// tree in the same order, or values land on the wrong views.
String _key = _activityname+"."+(_index[0]++);
if (_save) _states.setProperty(_key,_v instanceof CheckBox ? String.valueOf(((CheckBox) _v).isChecked()) : ((EditText) _v).getText().toString());
else if (_states.getProperty(_key) != null) {
if (_v instanceof CheckBox) ((CheckBox) _v).setChecked(Boolean.parseBoolean(_states.getProperty(_key)));
else ((EditText) _v).setText(_states.getProperty(_key));
}
}
// Children are visited after the view itself, depth first, in child order.
if (_v instanceof ViewGroup)
for (int _i = 0;_i < ((ViewGroup) _v).getChildCount();_i++)
_walk(((ViewGroup) _v).getChildAt(_i),_activityname,_index,_save);
}
}
