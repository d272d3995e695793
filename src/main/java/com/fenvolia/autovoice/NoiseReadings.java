package com.fenvolia.autovoice;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * Stores a current noise level and a list of readings, exposed through annotated getters as Tasker
 * variables.
 */
public class NoiseReadings {

	private String[] readings;
	private String currentLevel;
	
	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}
	public void setReadings(String[] readings) {
		this.readings = readings;
	}
	
	@TaskerVariable(Name = "noiselevel", Label = "Current Noise Level")
	public String getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Flagged Multiple because it returns an array; it stays null until setReadings is called.
	 */
	@TaskerVariable(Name = "readings", Label = "All Noise Readings", Multiple = true)
	public String[] getReadings() {
		return readings;
	}
	
	

}
