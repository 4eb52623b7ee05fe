/*
 * Builds pooled particle effects: sparks that fly out from a point and shrink away, and novas that
 * grow from a small scale. Each effect is a SparkParticle from ObjectRegistry.superPool with a
 * second BasicNode attached as its emitter. The particle gets its tweens, its emitter is tinted
 * through GameBoard.tintByColorIndex, and the particle is added to a scene list. Burst sparks and
 * spawnNova scale with FlowGame.boardScaleY clamped to at least 0.625.
 */
package com.wellelia.freeflow;

import android.util.FloatMath;

import com.wellelia.freeflow.behavior.PulseAlpha;
import com.wellelia.freeflow.behavior.ThresholdTrigger;
import com.wellelia.pixelengine.Graphics.Graphic;
import com.wellelia.pixelengine.Graphics.ImageResource;
import com.wellelia.pixelengine.Graphics.LinkedSprite;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.PlainSceneObject;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.tween.FloatPropertyTween;
import com.wellelia.pixelengine.tween.FloatTween;
import com.wellelia.pixelengine.util.RandomUtil;

public class EffectFactory
{
	/**
	 * Makes one spark that is not yet placed or added anywhere; the caller sets its position and
	 * velocity and adds it. Its scale target is the clamped board scale times a random 0.4 to 1.0:
	 * at boardScaleY 0.5 the clamp gives 0.625, and a factor of 0.8 gives 0.5.
	 */
	public static PlainSceneObject createSpark()
	{
		SparkParticle e = (SparkParticle) ObjectRegistry.superPool.obtain(SparkParticle.class);
		e.addComponent(ObjectRegistry.graphicFactory.createNamed("spark"));
		
		LinkedSprite linked = new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager.getTexture("sparkbg"));
		Graphic graphic = ObjectRegistry.graphicFactory.create(linked);
		BasicNode emitter = (BasicNode) ObjectRegistry.superPool.obtain(BasicNode.class);
		emitter.addComponent(graphic);
		e.setEmitter(emitter);
		
		// the board scale is not allowed below 0.625
		float localBoardScale = FlowGame.boardScaleY;
		if (localBoardScale < 0.625f)
		{
			localBoardScale = 0.625f;
		}
		e.scale.setTargetValue(localBoardScale * RandomUtil.randomFloat(0.4f, 1.0f));
		// rotation and sizeB copy values set just before them, so each spark's rotation equals its
		// scale and its two sizes are equal.
		e.rotation.setValue(e.scale.getValue());
		e.color.rgba[3] = 1.0f;
		e.sizeA.setValue(RandomUtil.randomFloat(0.005f, 0.035f));
		e.sizeB.setValue(e.sizeA.getValue());
		
		FloatPropertyTween tween = (FloatPropertyTween) ObjectRegistry.superPool.obtain(FloatPropertyTween.class);
		// Runs scale from its current value to the negative of that value over 1050 ms, alongside
		// the threshold trigger at 0 and the alpha pulse.
		tween.setTarget(-e.scale.getValue(), e.scale);
		tween.setDuration(1050);
		e.addTween(tween);
		
		ThresholdTrigger trigger = (ThresholdTrigger) ObjectRegistry.superPool.obtain(ThresholdTrigger.class);
		trigger.setThreshold(0);
		e.addAnimation(trigger);
		
		PulseAlpha alpha = (PulseAlpha) ObjectRegistry.superPool.obtain(PulseAlpha.class);
		e.addTween(alpha);
		
		return e;
	}
	
	/**
	 * Picks a count with RandomUtil.randomInt(15, 23) and spawns that many sparks at the point.
	 */
	public static void spawnSparkBurst(float x, float y, int colorIndex)
	{
		int toSpawn = RandomUtil.randomInt(15, 23);
		spawnSparkBurstCount(x, y, colorIndex, toSpawn);
	}
	
	/**
	 * The size of effectGroup is checked once, before the loop, so a burst that starts at 195
	 * objects still adds all of its sparks: 20 sparks end it at 215.
	 */
	public static void spawnSparkBurstCount(float x, float y, int colorIndex, int toSpawn)
	{
		// skip the burst while the layer already holds many objects
		if (FlowGame.gameScreen.effectGroup.objects.size() <= 200)
		{
			for (int i = 0; i < toSpawn; i++)
			{
				SparkParticle e = (SparkParticle) createSpark();
				float dAngle = RandomUtil.randomFloat(0, 6.28318f);
				
				float localBoardScale  = FlowGame.boardScaleY;
				if (localBoardScale < 0.625f)
				{
					localBoardScale = 0.625f;
				}
				
				// Speed is the clamped board scale times a random 200 to 1000, so at the 0.625
				// floor it runs from 125 to 625. position2 gets the x and y parts of that speed
				// along the random angle.
				float speed = localBoardScale * RandomUtil.randomFloat(200.0f, 1000.0f);
				e.position2.x = FloatMath.cos(dAngle) * speed;
				e.position2.y = FloatMath.sin(dAngle) * speed;
				e.position.x = x;
				e.position.y = y;
				// Syncing now puts the emitter at the spark's position and scale before the first
				// update.
				e.syncEmitter();
				
				GameBoard.tintByColorIndex(e.emitter, colorIndex, 1);
				FlowGame.gameScreen.effectGroup.add(e);
			}
		}
	}
	
	/**
	 * Builds one nova at the point and adds it to the given list, not to the effect group. Its
	 * scale starts toward 0.05, and a property tween takes it to twice the clamped board scale, at
	 * least 1.25, over 300 ms. A separate FloatTween, delayed 150 ms and lasting 200 ms, is set to
	 * notify when it finishes.
	 */
	public static void spawnNova(float x, float y, int colorIndex, SceneList list)
	{
		SparkParticle nova = (SparkParticle) ObjectRegistry.superPool.obtain(SparkParticle.class);
		nova.addComponent(ObjectRegistry.graphicFactory.createNamed("nova"));
		nova.position.x = x;
		nova.position.y = y;
		
		Graphic bg = ObjectRegistry.graphicFactory.createNamed("novabg");
		BasicNode emitter = (BasicNode) ObjectRegistry.superPool.obtain(BasicNode.class);
		emitter.addComponent(bg);
		nova.setEmitter(emitter);
		
		nova.scale.setTargetValue(0.05f);
		nova.rotation.setValue(nova.scale.getValue());
		nova.color.rgba[3] = 1.0f;
		
		FloatTween seek = (FloatTween) ObjectRegistry.superPool.obtain(FloatTween.class);
		seek.setDelay(150);
		seek.setDuration(200);
		seek.notifyOnFinish = true;
		nova.addTween(seek);
		
		float localBoardScale = FlowGame.boardScaleY;
		if (localBoardScale < 0.625f)
		{
			localBoardScale = 0.625f;
		}
		
		FloatPropertyTween scale = (FloatPropertyTween) ObjectRegistry.superPool.obtain(FloatPropertyTween.class);
		scale.setTarget(2.0f * localBoardScale, nova.scale);
		scale.setDuration(300);
		nova.addTween(scale);
		
		list.add(nova);
		nova.syncEmitter();
		
		GameBoard.tintByColorIndex(nova.emitter, colorIndex, 1);
	}
	
	/**
	 * Like a burst spark, but with no board scale clamp, a longer 1450 ms shrink, and added to the
	 * background screen's effect layer.
	 */
	public static void spawnSpark(float x, float y, int colorIndex, int layer)
	{
		SparkParticle e = (SparkParticle) ObjectRegistry.superPool.obtain(SparkParticle.class);
		e.addComponent(ObjectRegistry.graphicFactory.createNamed("spark"));
		
		LinkedSprite linked = new LinkedSprite((ImageResource) ObjectRegistry.graphicsManager.getTexture("sparkbg"));
		Graphic graphic = ObjectRegistry.graphicFactory.create(linked);
		BasicNode emitter = (BasicNode) ObjectRegistry.superPool.obtain(BasicNode.class);
		emitter.addComponent(graphic);
		e.setEmitter(emitter);
		
		e.scale.setTargetValue(RandomUtil.randomFloat(0.4f, 1.0f));
		e.rotation.setValue(e.scale.getValue());
		e.color.rgba[3] = 1.0f;
		e.sizeA.setValue(RandomUtil.randomFloat(0.005f, 0.035f));
		e.sizeB.setValue(e.sizeA.getValue());
		
		FloatPropertyTween tween = (FloatPropertyTween) ObjectRegistry.superPool.obtain(FloatPropertyTween.class);
		tween.setTarget(-e.scale.getValue(), e.scale);
		tween.setDuration(1450);
		e.addTween(tween);
		
		ThresholdTrigger trigger = (ThresholdTrigger) ObjectRegistry.superPool.obtain(ThresholdTrigger.class);
		trigger.setThreshold(0);
		e.addAnimation(trigger);
		
		PulseAlpha alpha = (PulseAlpha) ObjectRegistry.superPool.obtain(PulseAlpha.class);
		e.addTween(alpha);
		
		// Unlike burst sparks, speed here is a plain random 200 to 1000 with no board scale
		// factor.
		float dAngle = RandomUtil.randomFloat(0, 6.28318f);
		float speed = RandomUtil.randomFloat(200.0f, 1000.0f);
		e.position2.x = FloatMath.cos(dAngle) * speed;
		e.position2.y = FloatMath.sin(dAngle) * speed;
		e.position.x = x;
		e.position.y = y;
		
		GameBoard.tintByColorIndex(e.emitter, colorIndex, 1);
		
		// The spark joins backgroundScreen.tracker, not effectGroup, and is not held back by the
		// 200 object check that bursts use.
		FlowGame.backgroundScreen.tracker.add(e);
		e.syncEmitter();
	}
	
	/**
	 * Built like spawnNova but faint and slow: alpha 0.2, a notifying tween delayed 200 ms that
	 * lasts 1200 ms, and scale growing to a fixed 2.0 over 1500 ms whatever the board size.
	 */
	public static void spawnSoftNova(float x, float y, int colorIndex, SceneList list)
	{
		SparkParticle nova = (SparkParticle) ObjectRegistry.superPool.obtain(SparkParticle.class);
		nova.addComponent(ObjectRegistry.graphicFactory.createNamed("nova"));
		nova.position.x = x;
		nova.position.y = y;
		
		Graphic bg = ObjectRegistry.graphicFactory.createNamed("novabg");
		BasicNode emitter = (BasicNode) ObjectRegistry.superPool.obtain(BasicNode.class);
		emitter.addComponent(bg);
		nova.setEmitter(emitter);
		
		nova.scale.setTargetValue(0.05f);
		nova.rotation.setValue(nova.scale.getValue());
		nova.color.rgba[3] = 0.2f;
		
		FloatTween seek = (FloatTween) ObjectRegistry.superPool.obtain(FloatTween.class);
		seek.setDelay(200);
		seek.setDuration(1200);
		seek.notifyOnFinish = true;
		nova.addTween(seek);
		
		FloatPropertyTween scale = (FloatPropertyTween) ObjectRegistry.superPool.obtain(FloatPropertyTween.class);
		scale.setTarget(2.0f, nova.scale);
		scale.setDuration(1500);
		nova.addTween(scale);
		
		list.add(nova);
		nova.syncEmitter();
		
		// The tint index comes from RandomUtil.randomInt(0, 10), not from the colorIndex argument.
		GameBoard.tintByColorIndex(nova.emitter, RandomUtil.randomInt(0, 10), 1);
	}
}
