// Stand-in for the JavaObject library: runs a method by name on the object, or a static method when the
// object is a class.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
	public Object RunMethod(String name, Object[] args) throws Exception {
		Object target = getObject();
		boolean isClass = target instanceof Class;
		for (Method m : (isClass ? (Class<?>) target : target.getClass()).getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == (args == null ? 0 : args.length))
				return m.invoke(isClass ? null : target, args);
		throw new NoSuchMethodException(name);
	}
}
