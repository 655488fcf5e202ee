/*
 * Holds the custom permission name string for cloud-to-device messages.
 */
package com.dralania;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.dralania.permission.C2D_MESSAGE";
	}

}
