/*
 * Holds the current ambient noise level as a string and exposes it to Tasker as the variable
 * noiselevel through the annotated getter.
 */
package com.fenvolia.autovoice;

import com.fenvolia.common.tasker.TaskerVariable;

public class CurrentAmbientNoise {
	private String currentLevel;

	@TaskerVariable(Label = "Current Noise Level", Name = "noiselevel")
	public String getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}
}
