package com.dralania.model;

import java.io.Serializable;

/**
 * The profile handed to the profile edit screen as an extra.
 */
public class SimpleMyProfile implements Serializable {

	private static final long serialVersionUID = -2287093380945207761L;
}
