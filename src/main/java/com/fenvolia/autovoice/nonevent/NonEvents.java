/*
 * Typed NonEvent list whose copying constructor throws on a null list.
 */
package com.fenvolia.autovoice.nonevent;

import java.util.ArrayList;
import java.util.List;

public class NonEvents extends ArrayList<NonEvent> {
	private static final long serialVersionUID = 6487065849420620924L;

	public NonEvents(List<NonEvent> nonEvents) {
		addAll(nonEvents);
	}

	public NonEvents() {
	}

}
