// Stand-in for the device's EGL context (com.google.android.gles_jni.EGLContextImpl, whose GL
// natives do not run under Robolectric). Test classpath only. Its GL object accepts every GL ES 1
// call and does nothing: methods return 0, false or null.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class EGLContextImpl extends EGLContext
{
	private final GL gl = (GL) Proxy.newProxyInstance(GL.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class},
			(proxy, method, args) -> method.getReturnType() == int.class ? (Object) 0
					: method.getReturnType() == boolean.class ? (Object) false : null);

	/**
	 * Ignores the handle, which the device class keeps.
	 */
	public EGLContextImpl(long handle)
	{
	}

	@Override
	public GL getGL()
	{
		return gl;
	}
}
