/*
 * Accessors a voice command filter exposes. They cover command text and id, match options such as
 * exact, regex, contains and inverted, a trigger word, a disable command, a last command id, a
 * profile name and a NonEvent, plus doReplacements to transform a string. Getters typed Boolean or
 * Integer may return null, unlike the primitive ones, so callers must check before unboxing.
 */
package com.fenvolia.autovoice.intent;

import com.fenvolia.autovoice.nonevent.NonEvent;

public interface IIntentReceiveVoice{
	public String getCommand();
	
	public String getCommandId();

	public Integer getPrecisionInt();

	public String getSource();

	public NonEvent getNonEvent();
	
	public Boolean getNotOnNormal();
	
	public Boolean getNotOnContinuous();
	
	public String getProfileName();

	public boolean isInstant();

	public String getLastCommandId();

	public Boolean getLastCommandIdInvert();

	public Boolean getLastCommandIdRegex();

	public boolean isInverted();

	public boolean isRegex();
	
	public boolean shouldLookAtNonEventStatus();
	
	public String doReplacements(String s);

	public boolean isExact();
	
	public String getDisableCommand();
	
	public Boolean getDisableCommandExact();
	
	public Boolean getDisableCommandRegex();
	
	public Boolean getContains();
	
	public String getTriggerWord();
	
	public Boolean getTriggerWordRegex();
	
	public Boolean getTriggerWordExact();

	/**
	 * The voice command the speech must answer, if any; empty means any speech.
	 */
	public String getVoiceCommand();
}
