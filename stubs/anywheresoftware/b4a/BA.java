// Stand-in for the BASIC-for-Android toolkit runtime's BA (not served by any registry): one module's
// event hub. Subs are found by name, events may wake a parked resumable sub, async work reports back
// on the main thread.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class BA {
	public static Context applicationContext;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Locale cul = Locale.US;
	/** Async tasks whose result has not yet been handed to the main thread. */
	public static final AtomicInteger working = new AtomicInteger();
	/** Parked resumable subs: {event, sub, sender}. */
	static final ArrayList<Object[]> waiters = new ArrayList<Object[]>();
	/** Delayed sub calls waiting for their module: {class name, sub, params}. */
	static final ArrayList<Object[]> delayed = new ArrayList<Object[]>();
	public final Context context;
	public final Activity activity;
	public final ViewGroup vg;
	public final BA processBA;
	public final String className;
	public Service service;
	public HashMap<String, Method> htSubs;
	public final SharedProcessBA sharedProcessBA = new SharedProcessBA();
	private boolean paused = true;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}

	public abstract static class ResumableSub {
		public int state;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public BA(Context context, ViewGroup vg, BA processBA, String packageName, String className) {
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.vg = vg;
		this.processBA = processBA;
		this.className = className;
		applicationContext = context.getApplicationContext();
	}

	private BA subsBA() {
		return processBA != null ? processBA : this;
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
	}

	public boolean subExists(String sub) {
		return subsBA().htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * allowDuringPause and throwErrorIfMissingSub are ignored in this stub: events run even while
	 * the module is paused, and a missing sub gives null. The real runtime drops such events while
	 * the module is paused unless they are allowed, and throws for a missing sub when asked to.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		BA ba = subsBA();
		event = event.toLowerCase(cul);
		if (resumeWaiter(ba, event, sender, params))
			return null;
		Method m = ba.htSubs == null ? null : ba.htSubs.get(event);
		if (m == null)
			return null;
		try {
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwErrorIfMissingSub, Object[] params) {
		raiseEventFromUI(sender, event, params);
	}

	public static void addWaiter(String event, ResumableSub rsub, Object sender) {
		waiters.add(new Object[] {event.toLowerCase(cul), rsub, sender});
	}

	/** Resumes the sub parked on this event from this sender (any sender when it waits for null). */
	public static boolean resumeWaiter(BA ba, String event, Object sender, Object[] params) {
		for (Object[] w : waiters) {
			Object s = w[2];
			if (w[0].equals(event) && (s == null || s == sender || (s instanceof AbsObjectWrapper && ((AbsObjectWrapper<?>) s).getObject() == sender))) {
				waiters.remove(w);
				try {
					((ResumableSub) w[1]).resume(ba, params);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return true;
			}
		}
		return false;
	}

	/** Calls a module's sub once the module runs and is not paused; a Service is started first. */
	public static void callSubDelayed(final Class<?> module, final String sub, final Object[] params) {
		handler.post(new Runnable() {
			public void run() {
				BA ba = null;
				try {
					Field f = module.getField("processBA");
					ba = (BA) f.get(null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				if (ba == null || ba.paused) {
					delayed.add(new Object[] {module.getName(), sub, params});
					if (Service.class.isAssignableFrom(module) && (ba == null || ba.service == null))
						applicationContext.startService(new Intent(applicationContext, module));
				} else
					ba.raiseEvent(null, sub, params);
			}
		});
	}

	public void setActivityPaused(boolean value) {
		paused = value;
		if (!value)
			handler.post(new Runnable() {
				public void run() {
					for (Object[] d : new ArrayList<Object[]>(delayed))
						if (d[0].equals(className) && !paused) {
							delayed.remove(d);
							raiseEvent(null, (String) d[1], (Object[]) d[2]);
						}
				}
			});
	}

	public static void runAsync(final BA ba, final Object sender, final String event, final Object[] errorResult, final Callable<Object[]> task) {
		working.incrementAndGet();
		new Thread(new Runnable() {
			public void run() {
				Object[] r;
				try {
					r = task.call();
				} catch (Exception e) {
					r = errorResult;
				}
				final Object[] result = r;
				handler.post(new Runnable() {
					public void run() {
						working.decrementAndGet();
						ba.raiseEvent(sender, event, result);
					}
				});
			}
		}).start();
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	/**
	 * Does nothing in this stub. The real runtime passes the result to the object that started the
	 * activity for a result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Fixed to false here, so shell-mode paths never run. The real check reports whether the app
	 * runs in the debugger's shell mode.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String text) {
		android.util.Log.i("B4A", text);
	}

	public static String TypeToString(Object o, boolean clsName) {
		StringBuilder sb = new StringBuilder("[");
		for (Field f : o.getClass().getFields())
			try {
				sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		return sb.append(']').toString();
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(test))
				return i;
		return -1;
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static long ObjectToLongNumber(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(String.valueOf(o));
	}

	public static boolean ObjectToBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
	}

	/** Whole numbers print without a fraction; others as Java prints a double (large ones with an exponent). */
	public static String NumberToString(double value) {
		String s = Double.toString(value);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	public static String NumberToString(long value) {
		return Long.toString(value);
	}
}
