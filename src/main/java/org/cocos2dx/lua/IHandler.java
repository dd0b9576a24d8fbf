/*
 * One Lua call: AppInterface hands it the method name and the two string arguments and returns
 * the string that handle gives back to Lua.
 */
package org.cocos2dx.lua;

interface IHandler {
	String handle(AppInterface appInterface, String method, String arg1, String arg2) throws Exception;
}
