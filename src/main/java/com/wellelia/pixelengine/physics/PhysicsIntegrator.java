package com.wellelia.pixelengine.physics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.SceneObject;

/**
 * The {@link PhysicsIntegrator} class advances the velocity and position of a
 * {@link com.wellelia.pixelengine.scene.SceneObject} over one time step, applying drag.
 */
public final class PhysicsIntegrator {
	
	public void integrate (SceneObject body) {
		final float timeStep = ObjectRegistry.loaderTimer.deltaTime;
		
		//Find the average velocity over the course of the time step
		float velocity_x = body.velocity.x; //Starting velocity;
		float velocity_y = body.velocity.y; //Starting velocity;
		float velocity_z = body.velocity.z; //Starting velocity;
		
		float signX = Math.signum(velocity_x);
		float signY = Math.signum(velocity_y);
		float signZ = Math.signum(velocity_z);
		
		// Drag is quadratic and opposes motion: with vx = 2 and dragX = 0.1 the drag is -0.4.
		float drag_x = -signX * velocity_x * velocity_x * body.dragX.getValue();
		float drag_y = -signY * velocity_y * velocity_y * body.dragY.getValue();
		float drag_z = -signZ * velocity_z * velocity_z * body.dragZ.getValue();
		
		float accel_x = body.acceleration.x + drag_x;
		float accel_y = body.acceleration.y + drag_y;
		float accel_z = body.acceleration.z + drag_z;
		
		float new_velocity_x = velocity_x + accel_x * timeStep;
		float new_velocity_y = velocity_y + accel_y * timeStep;
		float new_velocity_z = velocity_z + accel_z * timeStep;
		
		/*
		 * When drag flips the sign of the applied acceleration and the velocity
		 * would change direction, the velocity is stopped at zero instead.
		 */
		if (Math.signum(body.acceleration.x) != Math.signum(accel_x)) {
			if (signX != Math.signum(new_velocity_x)) {
				new_velocity_x = 0f;
			}
		}
		if (Math.signum(body.acceleration.y) != Math.signum(accel_y)) {
			if (signY != Math.signum(new_velocity_y)) {
				new_velocity_y = 0f;
			}
		}
		if (Math.signum(body.acceleration.z) != Math.signum(accel_z)) {
			if (signZ != Math.signum(new_velocity_z)) {
				new_velocity_z = 0f;
			}
		}
		
		//The displacement uses the average of the starting and ending velocity.
		final float t_x = (velocity_x + new_velocity_x) / 2f;
		final float t_y = (velocity_y + new_velocity_y) / 2f;
		final float t_z = (velocity_z + new_velocity_z) / 2f;
		
		final float dx = t_x * timeStep;
		final float dy = t_y * timeStep;
		final float dz = t_z * timeStep;

		body.position.x += dx;
		body.position.y += dy;
		body.position.z += dz;
		// nextPosition is read after position has already moved, so it lies one more step of the
		// same size ahead.
		body.nextPosition.x = body.position.x + dx;
		body.nextPosition.y = body.position.y + dy;
		body.nextPosition.z = body.position.z + dz;
		
		body.velocity.x = new_velocity_x;
		body.velocity.y = new_velocity_y;
		body.velocity.z = new_velocity_z;
		// Acceleration is cleared each step, so forces must be applied again before every
		// integrate call.
		body.acceleration.x = 0f;
		body.acceleration.y = 0f;
		body.acceleration.z = 0f;
	}

}
