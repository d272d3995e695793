/*
 * Shows one step of a named tutorial at most once, using a per-screen preference to store the next
 * step due. The constructor reads that stored step, defaulting to 1, and when this dialog's step
 * is due and status is null or ok it advances the stored step at once, before show is called. show
 * displays only when the step is due, and the help file name combines package, tutorial id, step
 * and optional status.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;

import com.fenvolia.common.Preferences;

public class DialogTutorial extends DialogInfo {

	private int maxStep;
	private int currentStep;
	private int stepToShow;
	private String tutorialId;
	private String status;
	public static final String STEP_OK = "ok";
	public static final String STEP_ERROR  ="error";

	public static void resetTutorial(Activity activity, String tuturialId) {
		// reset writes 1, so the first step becomes due again.
		new DialogTutorial(activity, tuturialId, 999, 9999).reset(activity);
	}

	public static void showWithExtraText(Activity activity, String tutorialId, int maxStep, int stepToShow, String extraText) {
		new DialogTutorial(activity, tutorialId, maxStep, stepToShow,null, extraText).show();
	}	

	public static void show(Activity activity, String tutorialId, int maxStep, int stepToShow, String status) {
		new DialogTutorial(activity, tutorialId, maxStep, stepToShow,status, null).show();
	}

	public static void show(Activity activity, String tutorialId, int maxStep, int stepToShow) {
		show(activity, tutorialId, maxStep, stepToShow, null);
	}

	public DialogTutorial(Activity activity, String tutorialId, int maxStep, int stepToShow, String status, String extraText) {
		super(activity, "Tutorial: " + tutorialId, extraText);
		currentStep = Preferences.getScreenPreferenceInt(activity, tutorialId, 1);
		this.tutorialId = tutorialId;
		this.maxStep = maxStep;
		this.stepToShow = stepToShow;
		this.status = status;
		// Example: stored step 2, stepToShow 2, maxStep 3 stores 3; with status error the stored
		// step stays 2, so the same step shows again next time.
		if (willShow() && (status==null || status.equals(STEP_OK)))
			Preferences.setScreenPreference(activity, tutorialId, currentStep + 1);
	}

	public DialogTutorial(Activity activity, String tutorialId, int maxStep, int stepToShow) {
		this(activity, tutorialId, maxStep, stepToShow, null, null);
	}

	@Override
	public void show() {
		if (willShow())
			super.show();
	}

	public boolean willShow() {
		// A stored step of 4 with maxStep 3 never shows, even if stepToShow is 4.
		return currentStep == stepToShow && currentStep <= maxStep;
	}

	@Override
	protected String getHelpUrl(Activity activity) {
		return "http://tutorials.example/Help/Tutorials/" + getHelpFileName() + ".html";
	}

	@Override
	protected String getHelpFileName() {
		// Example: package p, id intro, step 2 and status error give p.intro.2.error.
		String name = activity.getPackageName() + "." + tutorialId + "." + stepToShow;
		if (status!=null)
			name+="."+status;
		return name;
	}

	public void reset(Activity activity) {
		Preferences.setScreenPreference(activity, tutorialId, 1);
	}

}
