package app.cyrelia;

import app.intro.FabBroadcaster;

/**
 * Holds a {@link FabController} as a {@link FabBroadcaster.FabVisibilityListener}.
 */
public class FabControllerHolder
        implements FabBroadcaster.FabVisibilityListener {

    /**
     * Wraps a controller so it can be passed where a FabVisibilityListener is expected.
     */
    public final FabController controller;

    public FabControllerHolder(FabController controller) {
        this.controller = controller;
    }

}
