package com.ellaza.stubs.nativeobd;

import com.ellaza.obd.MaintenanceState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the native library "obd" behind com.ellaza.obd.MaintenanceState (Robolectric shadow):
 * the engine knows every state by its handle from its creation on, whoever made it, so that
 * ShadowManager can fill a state that a caller hands in.
 */
@Implements(value = MaintenanceState.class, isInAndroidSdk = false)
public class ShadowMaintenanceState {
	@RealObject
	private MaintenanceState mReal;

	@Implementation
	protected void __constructor__() {
		Shadow.invokeConstructor(MaintenanceState.class, mReal);
		ShadowManager.sStates.put(mReal.get(), mReal);
	}
}
