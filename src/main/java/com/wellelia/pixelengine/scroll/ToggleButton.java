/*
 * Button that runs a callback and plays its click sound on release, or on press when toggle is
 * set; the constructor leaves toggle false and enabled true.
 */
package com.wellelia.pixelengine.scroll;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.callback.VoidCallback;

public class ToggleButton extends Button {
   
    VoidCallback action;
    private boolean toggle;
    
    public ToggleButton() {
        super();
        hitScale = 1.0f;
        enabled = true; 
        toggle = false;
    }
    
    public void setAction(VoidCallback action) {
        this.action = action;
    }
    
    public void trigger() {
        // The click sound only plays when an action exists.
        if (action != null) {
            action.invoke();
            if (clickSound != null) {
                ObjectRegistry.soundSystem.play(clickSound, false);
            }
        }
    }
    
    @Override
    public void onPress() {
        if (toggle) {
            trigger();
            addComponent(sprites[ButtonState.UP.ordinal()]);
        }
    }
    
    @Override
    public void onRelease() {
        if (!toggle) {
            trigger();
        }
        // After update handles a release the state is already UP, so the UP sprite is added again
        // here.
        if (state == ButtonState.UP) {
            addComponent(sprites[ButtonState.UP.ordinal()]);
        }
    }

}
