/*
 * Holds the command text that BroadcastReceiverAutoAppsActionSendCommand copies into its request
 * intent.
 */
package com.fenvolia.autoapps;

public class BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand extends BroadcastReceiverAutoAppsActionRequestArguments {
	public String command;

	public BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand(String command) {
		super();
		this.command = command;
	}
	

}
