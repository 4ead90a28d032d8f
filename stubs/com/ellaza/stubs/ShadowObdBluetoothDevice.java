// Stand-in wiring for the OBD adapter: a Robolectric shadow of android.bluetooth.BluetoothDevice whose
// RFCOMM sockets (secure and insecure) to the adapter stand-in's address talk to ObdAdapter.
package com.ellaza.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowObdBluetoothDevice extends ShadowBluetoothDevice {

	@RealObject
	private BluetoothDevice device;

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		if (ObdAdapter.MAC.equals(device.getAddress())) {
			return ObdAdapter.socket();
		}
		return super.createRfcommSocketToServiceRecord(uuid);
	}

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		return createRfcommSocketToServiceRecord(uuid);
	}
}
