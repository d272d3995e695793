/*
 * Callback run on speech activation, with a flag marking trigger-word activation.
 */
package com.fenvolia.autovoice.gast;

public interface SpeechActivationListener {
	public void activated(boolean isTriggerWord);
}
