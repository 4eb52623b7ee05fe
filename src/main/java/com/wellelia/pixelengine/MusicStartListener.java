package com.wellelia.pixelengine;

import com.wellelia.pixelengine.callback.VoidCallback;

class MusicStartListener extends VoidCallback {
  
  final GameBootstrap engine;
   
  MusicStartListener(GameBootstrap engine) {
   
   super();
   
   this.engine = engine;
  }
   
  @Override
  public void invoke() {
   // Music starts only when the renderer is ready and the sound preference stored in
   // soundEnabled is on.
   if(ObjectRegistry.renderThread.isPaused() && PixelEngineSettings.soundEnabled)
   {
    ObjectRegistry.soundSystem.setEnabled(true);
    ObjectRegistry.renderThread.onPause();
   }
  }
}
