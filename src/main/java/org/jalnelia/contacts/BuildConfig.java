package org.jalnelia.contacts;

public final class BuildConfig {
	
	public final static boolean DEBUG = true;
}
