/*
 * Application subclass whose startup runs only the platform's default onCreate.
 */
package com.ixvetor.application;

import android.app.Application;

public class MyApp extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
