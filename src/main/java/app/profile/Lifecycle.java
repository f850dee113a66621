/*
 * Static hooks for activity finish, activity preparation and application setup; every body is
 * empty, so calls have no effect.
 */
package app.profile;

import android.app.Activity;

import com.fentavio.SpecTrekApplication;

/**
 * Empty stubs for optional lifecycle hooks.
 */
public abstract class Lifecycle {
	public static void finishActivity(Activity activity) {}
	public static void prepareActivity(Activity activity) {}
	public static void prepareApplication(SpecTrekApplication app) {}
}
