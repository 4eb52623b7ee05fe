package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.util.Logger;

import java.io.Writer;

/**
 * Collects the GL call log that GLDebugHelper writes and logs it one line at a time.
 */
class LogWriter extends Writer
{
	private StringBuilder line = new StringBuilder();

	@Override
	public void write(char[] buf, int offset, int count)
	{
		for (int i = 0; i < count; i++)
		{
			char c = buf[offset + i];
			// A '\n' is not kept; text after the last newline waits for the next one, flush or
			// close.
			if (c == '\n')
			{
				flush();
			}
			else
			{
				line.append(c);
			}
		}
	}

	@Override
	public void flush()
	{
		// Empty lines, such as two '\n' in a row, are not logged.
		if (line.length() > 0)
		{
			Logger.verbose("GLSurfaceView", line.toString());
			line.setLength(0);
		}
	}

	@Override
	public void close()
	{
		flush();
	}
}
