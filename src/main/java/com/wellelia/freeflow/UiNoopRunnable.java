/*
 * A Runnable whose run does nothing; it keeps a reference to its GameSetup.
 */
package com.wellelia.freeflow;

class UiNoopRunnable implements Runnable
{
	final GameSetup gameSetup;
	UiNoopRunnable(final GameSetup owner) { gameSetup = owner; }
	@Override
	public void run()
	{
	}
}
