package com.fenvolia.autovoice.assistant;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;

import java.util.ArrayList;

/**
 * Answers speech with the voice command (of a condition's list) that it is.
 */
public class AssistantHandler {
	private final ArrayList<String> commands;

	private AssistantHandler(ArrayList<String> commands) {
		this.commands = commands;
	}

	/**
	 * Keeps the given list without copying, so later changes to it affect matching.
	 */
	public static AssistantHandler getForCommands(ArrayList<String> commands) {
		return new AssistantHandler(commands);
	}

	/**
	 * The command the speech matches (ignoring case), or null.
	 */
	public String getVoiceCommandResponse(String speech, String languageCode) {
		// The first match in list order wins, so a specific command must come before a broader one
		// that also matches it.
		for (String command : commands) {
			if (Util.isMessageMatch(CommonApplication.getInstance(), speech, command, "", true, true, false))
				return command;
		}
		return null;
	}
}
