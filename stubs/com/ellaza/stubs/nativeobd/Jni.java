package com.ellaza.stubs.nativeobd;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in helper for the native library "obd": reaches package-private SDK members the way the
 * native code does through JNI (by name and argument count).
 */
final class Jni {
	private Jni() {
	}

	static Class<?> cls(String name) {
		try {
			return Class.forName("com.ellaza.obd." + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object create(Class<?> c, Object... args) {
		for (Constructor<?> ctor : c.getDeclaredConstructors()) {
			if (ctor.getParameterTypes().length == args.length) {
				try {
					return open(ctor).newInstance(args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("no constructor " + c.getName());
	}

	/** target is a Class for a static method, else the object. */
	static Object call(Object target, String name, Object... args) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// Matches name and argument count only, where JNI's GetMethodID matches the full
				// signature; the first match found is called.
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						return open(m).invoke(target instanceof Class ? null : target, args);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalStateException("no method " + name);
	}

	static Object field(Object target, String name) {
		try {
			// Unlike JNI's GetFieldID, this skips fields inherited from superclasses.
			Field f = target.getClass().getDeclaredField(name);
			return open(f).get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T extends AccessibleObject> T open(T o) {
		o.setAccessible(true);
		return o;
	}
}
