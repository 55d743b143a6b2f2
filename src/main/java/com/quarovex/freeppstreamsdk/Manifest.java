/*
 * Exposes one permission name as a constant under a nested class.
 */
package com.quarovex.freeppstreamsdk;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "tw.com.peltarel.ecs.GCM.permission.C2D_MESSAGE";
	}
}
