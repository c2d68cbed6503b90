/*
 * Callbacks through which the request helper reports each outcome: transport failures with or
 * without an error code, a server reply whose code is not the success value (or an unreadable
 * body), and a successful raw response body.
 */
package com.ixvetor.xutils;

public interface XutiLRequestListener {

	/******************************************
	 * http波动
	 ******************************************/
	public void doFail();
	
	/******************************************
	 * http波动
	 ******************************************/
	public void doFail(int code);
	/******************************************
	 * 服务端返回的失败,code不为1000；
	 * @param resultCode 错误码
	 ******************************************/
	public void doResultFail(int resultCode);

	/******************************************
	 * 服务端返回的成功
	 * @param sucessJson 成功的json字符串
	 ******************************************/
	public void doResultSuccess(String sucessJson);

}
