package app.cyrelia;

import app.intro.IntroBroadcaster;

/**
 * Holds a {@link FabController} as an {@link IntroBroadcaster.FabVisibilityListener}.
 */
public class FabControllerHolder
        implements IntroBroadcaster.FabVisibilityListener {

    /**
     * Wraps a controller so it can be passed where a FabVisibilityListener is expected.
     */
    public final FabController controller;

    public FabControllerHolder(FabController controller) {
        this.controller = controller;
    }

}
