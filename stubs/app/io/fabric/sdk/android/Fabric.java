/*
 * Stand-in for the Fabric SDK's start-up of crash reporting, which is not served: it starts
 * nothing and sends nothing. Only the member that MainActivity calls.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context context, Object... kits) {
	}
}
