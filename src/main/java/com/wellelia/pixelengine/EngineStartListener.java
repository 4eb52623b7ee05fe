/*
 * Callback that starts the engine when invoked; bootstrapEngine hands it to the render thread.
 */
package com.wellelia.pixelengine;

import com.wellelia.pixelengine.callback.VoidCallback;

class EngineStartListener extends VoidCallback {
  
  final GameBootstrap engine;
   
  EngineStartListener(GameBootstrap engine) {
   
   super();
   
   this.engine = engine;
  }
   
  @Override
  public void invoke() {

	  engine.start();
  }
}
