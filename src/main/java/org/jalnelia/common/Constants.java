package org.jalnelia.common;

/** Constant values. */
public interface Constants {
	/** constant for logging. */
	String TAG = "appcommon";
	/** constant for activation. */
	String TERMS_OF_USE_ACCEPTED = "TERMS_OF_USE_ACCEPTED";
	/** constant for activation. */
	String CLOSE_APPLICATION = "CLOSE_APPLICATION";
	/** constant for activation. */
	String PAUSE_N_RESUME = "pause'n'resume";
}
