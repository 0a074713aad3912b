package com.taldavo.sdk.internal.console.state;

/**
 * What a console control shows: whether it is visible, enabled and activated (switched on), and
 * the colour of its icon (0 keeps the button's own colour).
 */
public class ControlState {

    private final boolean visible;
    private final boolean enabled;
    private final boolean activated;
    private final int iconColor;

    public ControlState(boolean visible, boolean enabled, boolean activated) {
        this.visible = visible;
        this.enabled = enabled;
        this.activated = activated;
        this.iconColor = 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActivated() {
        return activated;
    }

    public int getIconColor() {
        return iconColor;
    }
}
