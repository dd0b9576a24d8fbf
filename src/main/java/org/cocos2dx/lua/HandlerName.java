package org.cocos2dx.lua;

/**
 * Lua端传递的方法名
 */
class HandlerName {
	// 登陆接口
	static final String Method_Login = "call_agent_login";
	// 注销接口
	static final String Method_Logout = "call_agent_logout";
	// 支付接口
	static final String Method_Pay = "call_agent_pay";

	// 退出接口
	static final String Method_Exit = "call_agent_exit";
	// 提交角色信息
	static final String Method_Submit = "send_user_info";
}
