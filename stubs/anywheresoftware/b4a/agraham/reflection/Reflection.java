// Stand-in for the Reflection library: calls methods on Target by name.
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

public class Reflection {
	public Object Target;

	public Object GetContext(BA ba) {
		return ba.context;
	}

	public Object RunMethod(String method) throws Exception {
		Method m = Target.getClass().getMethod(method);
		m.setAccessible(true);
		return m.invoke(Target);
	}

	/**
	 * The argument always goes in as a String and the type must be a real class name for
	 * Class.forName. Primitive types such as java.lang.int, which the library accepts, fail in
	 * this stub.
	 */
	public Object RunMethod2(String method, String arg, String type) throws Exception {
		Method m = Target.getClass().getMethod(method, Class.forName(type));
		m.setAccessible(true);
		return m.invoke(Target, arg);
	}
}
