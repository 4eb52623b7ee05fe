/*
 * Counts its invocations; count starts at zero and is publicly readable.
 */
package com.wellelia.pixelengine.callback;

public class CounterCallback extends VoidCallback {
	
	public int count = 0;
	
	@Override
	public void invoke() {
		count++;
	}
}
