/*
 * Abstract analytics back end with a start, logEvent and stop lifecycle; trackingId, category and
 * initialized are fields for subclasses to set.
 */
package com.wellelia.pixelengine.analytics;

public abstract class Analytics {
	
	protected Boolean	initialized		= false;
	protected String	trackingId		= "";
	protected String	category		= "";
	
	public Analytics() {
		
	}	
	
	public abstract void start();
	public abstract void logEvent(String eventName);
	public abstract void stop();
}
