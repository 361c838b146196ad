package android.java.reflect;

import java.lang.reflect.Method;

/**
 * Runs a platform class's static method by name (os/BestaEnvironment reaches the firmware's hidden
 * Environment.*Ex methods this way): the parameter types are the arguments' classes, no arguments when
 * args is null. Answers null when the class or method is missing or the call fails.
 */
public class AndroidReflection {

	public static Object runClassMethod(String className, String methodName, Object[] args) {
		try {
			Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
			for (int i = 0; i < types.length; i++) {
				types[i] = args[i].getClass();
			}
			Method method = Class.forName(className).getMethod(methodName, types);
			return method.invoke(null, args);
		} catch (Exception e) {
			return null;
		}
	}
}
