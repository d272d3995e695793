/*
 * Contract for starting activation detection and stopping it.
 */
package com.fenvolia.autovoice.gast;

public interface SpeechActivator {
	public void detectActivation();
	
	public void stop();
}
