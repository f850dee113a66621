package com.fentavio;

import android.app.Application;

import app.profile.Lifecycle;

/**
 * The application of the free build. The full build is the separate market package
 * com.fentavio.full; this one is never it.
 */
public class SpecTrekApplication extends Application {
	/**
	 * The highest level of the free build and of the full build.
	 */
	private static final int FREE_MAX_LEVEL = 10;
	private static final int FULL_MAX_LEVEL = 100;

	@Override
	public void onCreate() {
		super.onCreate();
		Lifecycle.prepareApplication(this);
	}

	/**
	 * This package is the unpaid build. It limits the level to FREE_MAX_LEVEL, registers fewer
	 * records and awards, shows no statistics charts and asks for a rating.
	 */
	public boolean isFreeVersion() {
		return true;
	}

	public boolean isBetaVersion() {
		return false;
	}

	public int getMaxLevel() {
		return isFreeVersion() ? FREE_MAX_LEVEL : FULL_MAX_LEVEL;
	}

	/**
	 * What PlayerData needs beside the profile: the build's level cap, read from here.
	 */
	public SpecTrekApplication getDataStore() {
		return this;
	}
}
