package com.wellelia.pixelengine.physics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.SceneObject;

/**
 * The {@link PhysicsIntegrator} class advances the velocity and position of a
 * {@link com.wellelia.pixelengine.scene.SceneObject} over one time step, applying drag.
 */
public final class PhysicsIntegrator {
	
	public void integrate (SceneObject body) {
		final float timeStep = ObjectRegistry.loaderTimer.deltaSeconds;
		
		//Find the average velocity over the course of the time step
		float velocity_x = body.position2.x; //Starting velocity;
		float velocity_y = body.position2.y; //Starting velocity;
		float velocity_z = body.position2.z; //Starting velocity;
		
		float signX = Math.signum(velocity_x);
		float signY = Math.signum(velocity_y);
		float signZ = Math.signum(velocity_z);
		
		// Drag is quadratic and opposes motion: with vx = 2 and sizeA = 0.1 the drag is -0.4.
		float drag_x = -signX * velocity_x * velocity_x * body.sizeA.getValue();
		float drag_y = -signY * velocity_y * velocity_y * body.sizeB.getValue();
		float drag_z = -signZ * velocity_z * velocity_z * body.offset.getValue();
		
		float accel_x = body.velocity.x + drag_x;
		float accel_y = body.velocity.y + drag_y;
		float accel_z = body.velocity.z + drag_z;
		
		float new_velocity_x = velocity_x + accel_x * timeStep;
		float new_velocity_y = velocity_y + accel_y * timeStep;
		float new_velocity_z = velocity_z + accel_z * timeStep;
		
		/*
		 * When drag flips the sign of the applied acceleration and the velocity
		 * would change direction, the velocity is stopped at zero instead.
		 */
		if (Math.signum(body.velocity.x) != Math.signum(accel_x)) {
			if (signX != Math.signum(new_velocity_x)) {
				new_velocity_x = 0f;
			}
		}
		if (Math.signum(body.velocity.y) != Math.signum(accel_y)) {
			if (signY != Math.signum(new_velocity_y)) {
				new_velocity_y = 0f;
			}
		}
		if (Math.signum(body.velocity.z) != Math.signum(accel_z)) {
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
		// accumulator is read after position has already moved, so it lies one more step of the
		// same size ahead.
		body.accumulator.x = body.position.x + dx;
		body.accumulator.y = body.position.y + dy;
		body.accumulator.z = body.position.z + dz;
		
		body.position2.x = new_velocity_x;
		body.position2.y = new_velocity_y;
		body.position2.z = new_velocity_z;
		// Acceleration is cleared each step, so forces must be applied again before every
		// integrate call.
		body.velocity.x = 0f;
		body.velocity.y = 0f;
		body.velocity.z = 0f;
	}

}
