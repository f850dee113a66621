package com.fentavio;

/** The full build, for tests only (@Config(application = FullBuildApp.class)). */
public class FullBuildApp extends SpecTrekApplication {
	@Override
	public boolean isFreeVersion() {
		return false;
	}
}
