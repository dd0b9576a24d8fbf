/*
 * The entry that Lua calls with a method name from HandlerName and two string arguments. The
 * handler registered for the name runs and its string goes back to Lua; an unknown name, or a
 * handler that throws, gives "".
 */
package org.cocos2dx.lua;

import java.util.HashMap;
import java.util.Map;

public class AppInterface {
	private static final AppInterface instance = new AppInterface();
	private static final Map<String, IHandler> handlers = new HashMap<>();

	static {
		handlers.put(HandlerName.Method_Submit, new SendUserInfo());
	}

	AppActivity _activity;

	static void setActivity(AppActivity activity) {
		instance._activity = activity;
	}

	public static AppActivity getActivity() {
		return instance._activity;
	}

	public static String call(String method, String arg1, String arg2) {
		IHandler handler = handlers.get(method);
		if (handler == null) {
			AppActivity.log("==>No handler for " + method);
			return "";
		}
		try {
			return handler.handle(instance, method, arg1, arg2);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
