/*
 * Runs the HTTP requests that httpjob queues. _submitjob gives each job the next task number,
 * stores the job in _taskidtojob under that number and passes its request to the shared client.
 * The client's hc_responsesuccess or hc_responseerror event brings the number back to
 * _completejob. _completejob takes the job out of the map, fills in its result and calls JobDone
 * on the job's target module. onCreate raises service_create, which initializes the client and the
 * map, so the objects allocated in _process_globals must exist by then.
 */
package b4a.employeetimesheet;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

public class httputils2service extends Service {

	static httputils2service mostCurrent;
	public static anywheresoftware.b4a.BA processBA;

	public static Class<?> getObject() {
		return httputils2service.class;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		// The BA and the process globals are set up only for the first instance in the process; a
		// later onCreate reuses them and only points service at the new instance.
		if (processBA == null) {
			processBA = new anywheresoftware.b4a.BA(this, null, null, "b4a.employeetimesheet", "b4a.employeetimesheet.httputils2service");
			main.initializeProcessGlobals();
			processBA.loadHtSubs(this.getClass());
		}
		processBA.service = this;
		processBA.setActivityPaused(false);
		anywheresoftware.b4a.BA.LogInfo("*** Service (httputils2service) Create ***");
		processBA.raiseEvent(null, "service_create");
	}
	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public static OkHttpClientWrapper _hc = null;
public static anywheresoftware.b4a.objects.collections.Map _taskidtojob = null;
/**
 * Last task id handed out; ids start at 1 and only grow within a process.
 */
public static int _taskcounter = 0;
public static String  _completejob(int _taskid,boolean _success,String _errormessage,OkHttpClientWrapper.OkHttpResponse _response) throws Exception{
b4a.employeetimesheet.httpjob _job = null;
// Remove both fetches the job and drops it from the map, so the map holds only jobs still in
// flight.
_job = (b4a.employeetimesheet.httpjob)(_taskidtojob.Remove((Object)(_taskid)));
_job._success = _success;
_job._errormessage = _errormessage;
_job._response = _response;
// Sent through CallSubDelayed2, so JobDone runs on the target module once that module is
// available, not inside this client event.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_job._target,"JobDone",(Object)(_job));
return "";
}
public static String  _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response,String _reason,int _statuscode,int _taskid) throws Exception{
// The reason text becomes the job's _errormessage; the status code is not kept.
_completejob(_taskid,false,_reason,_response);
return "";
}
public static String  _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
_completejob(_taskid,true,"",_response);
return "";
}
public static String  _process_globals() throws Exception{
_hc = new OkHttpClientWrapper();
_taskidtojob = new anywheresoftware.b4a.objects.collections.Map();
_taskcounter = 0;
return "";
}
public static String  _service_create() throws Exception{
_hc.Initialize("hc");
_taskidtojob.Initialize();
return "";
}
public static String  _submitjob(b4a.employeetimesheet.httpjob _job) throws Exception{
// Example: after two jobs the counter is 2, so the third job is stored and sent as task 3.
_taskcounter = (int) (_taskcounter+1);
_taskidtojob.Put((Object)(_taskcounter),(Object)(_job));
// The task id given here is the one the response events hand back to _completejob.
_hc.Execute(processBA,_job._req,_taskcounter);
return "";
}
}
