package com.taldavo.sdk.internal.console.state;

/**
 * What the console's drawer shows: whether it is visible and open (activated), and its style
 * (0 normal, 1 high contrast).
 */
public class DrawerState {

    private final boolean visible;
    private final boolean activated;
    private final int style;

    public DrawerState(boolean visible, boolean activated, int style) {
        this.visible = visible;
        this.activated = activated;
        this.style = style;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActivated() {
        return activated;
    }

    public int getStyle() {
        return style;
    }
}
