/*
 * Invokes methods by name through reflection: getMethod walks from the given class up its
 * superclass chain and opens the found method to private access, and invokeStaticMethod or
 * invokeMethod then calls it with the supplied arguments.
 */
package com.ralvazo.ifore.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodUtils {

	public static Object invokeStaticMethod(Class cls, 
			String methodName, Object[] args, Class[] argsType) 
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
		// The null receiver works only for static methods; if the method found here is an instance
		// method, invoke throws NullPointerException.
		Method method = getMethod(cls, methodName, argsType);
		Object res = method.invoke(null, args);
		return res;
	}

	public static Object invokeMethod(Object object, String methodName,
			Object[] args, Class[] argsType)
			throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		// Lookup starts at the runtime class, so a subclass override is found before the parent's
		// version; a null object throws NullPointerException here.
		Method method = getMethod(object.getClass(), methodName, argsType);
		Object res = method.invoke(object, args);
		return res;
	}
	
	
	// 在类及其父类中查找声明的方法
	public static Method getMethod(Class cls, String methodName, Class[] argsType) throws NoSuchMethodException{
		Method method = null;
        try {
            // getDeclaredMethod sees only methods declared on cls itself, so inherited ones need
            // the recursion below; when a class with no superclass is reached, the exception from
            // that last class is rethrown.
            method = cls.getDeclaredMethod(methodName, argsType);
            method.setAccessible( true ); 

        } catch (NoSuchMethodException e) {

            if (cls.getSuperclass() == null) {
                throw e;
            } else {
                method = getMethod(cls.getSuperclass(), methodName, argsType);
            }
 
        }
        return method;
	}
}
