/*
 * Camera scene object that follows an optional target and uses zoom to map between screen pixels
 * and world units. update copies the target position before the normal SceneObject update runs.
 * toLocal converts a screen point to world coordinates. transformAndCull converts a draw's world
 * position to screen space and reports whether the draw can be seen.
 */
package com.wellelia.pixelengine.scene;

import com.wellelia.pixelengine.Graphics.DrawParams;
import com.wellelia.pixelengine.util.Vector2;

public class FollowCamera extends SceneObject {
	
	public float zoom;
	public boolean clamped = false;
	public SceneObject target;
	
	public FollowCamera() {
		setPositionZ(0, 0, 0);
		zoom = 1.0f;
		largeHitbox = true;
	}

	@Override
	public void update() {
		if (target != null)
		{
			setPositionVector(target.position);
		}
		super.update();
	}
	
	public void setViewport(int width, int height)
	{
		setPixelWidth(width);
		setPixelHeight(height);
		// Bounds cover half the screen each way in world units: width 800 at zoom 2 gives minX
		// -200 and maxX 200.
		viewport.minY = (-height / zoom) / 2;
		viewport.maxY = (height / zoom) / 2;
		viewport.minX = (-width / zoom) / 2;
		viewport.maxX = (width / zoom) / 2;
		viewport.boundsSet = true;
	}
	
	public void toLocal(Vector2 point) {	
		float localX = point.x - this.halfPixelWidth;
		float localY = point.y - this.halfPixelHeight;
		
		// Inverts the world-to-screen mapping: with halfPixelWidth 400, x 500, camera x 100 and
		// zoom 2, the result is (100 + 200) / 2 = 150.
		localX += this.position.x * this.zoom;
		localY += this.position.y * this.zoom;
		localX /= this.zoom;
		localY /= this.zoom;
		point.x = localX;
		point.y = localY;
	}
	
	public boolean transformAndCull(DrawParams drawParams)
	{
		//Perform transformations and culling. Return true if object is visible
		
		float cameraScaleWidth = this.zoom * drawParams.posX;
		float cameraScaleHeight = this.zoom * drawParams.posY;
		
		float localX, localY;
		
		//Scale the position around the camera position by the parallax factor
		drawParams.position.x = (drawParams.position.x - this.position.x) * drawParams.alpha + this.position.x;
		drawParams.position.y = (drawParams.position.y - this.position.y) * drawParams.alpha + this.position.y;
		
		//Convert world coords to local screen coords
		if (!drawParams.dirty)
		{
			localX = drawParams.position.x * this.zoom - cameraScaleWidth;
			localY = drawParams.position.y * this.zoom - cameraScaleHeight;
			
			localX += this.halfPixelWidth;
			localY += this.halfPixelHeight;
				
			localX -= (this.position.x * this.zoom);
			localY -= (this.position.y * this.zoom);
		}
		else
		{
			// A dirty draw skips the zoom and camera shift and only subtracts the scaled offset.
			localX = drawParams.position.x - cameraScaleWidth;
			localY = drawParams.position.y - cameraScaleHeight;
		}
		drawParams.scaleX *= this.zoom;
		drawParams.scaleY *= this.zoom;
		
		drawParams.position.x = localX;
		drawParams.position.y = localY;
		
		// The draw is visible unless an extent of twice the scaled offset lies wholly beyond one
		// screen edge.
		return (!(localX + cameraScaleWidth * 2.0f + 0.0f < 0 ||
			localX - 0.0f > this.pixelWidth ||
			localY + cameraScaleHeight * 2.0f + 0.0f < 0 ||
			localY - 0.0f > this.pixelHeight));
	}

	@Override
	public void destroy() {
		super.destroy();
	}
	
}
