/*
 * Holds at most three PeopleMayKnow entries as an enabled feed item of type 23.
 */
package com.dralania.model.newsfeed;

import com.dralania.model.PeopleMayKnow;
import com.dralania.model.ViewType;

import java.util.Arrays;

public class PeopleMayKnowResponse implements ViewType {
	private static final long serialVersionUID = 8689829404708761273L;

	private PeopleMayKnow peopleMayKnows[];

	/**
	 * Arrays of 3 or more become a new array of their first three; shorter or null input is stored
	 * as given, and no setter can change it later.
	 */
	public PeopleMayKnowResponse(PeopleMayKnow[] peopleMayKnows) {
		if (peopleMayKnows != null && peopleMayKnows.length >= 3)
			this.peopleMayKnows = Arrays.copyOfRange(peopleMayKnows, 0, 3);
		else
			this.peopleMayKnows = peopleMayKnows;
	}

	public PeopleMayKnow[] getPeopleMayKnows() {
		return peopleMayKnows;
	}

	@Override
	public int getType() {
		return 23;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
