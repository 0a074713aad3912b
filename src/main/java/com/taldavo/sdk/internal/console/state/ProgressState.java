package com.taldavo.sdk.internal.console.state;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * What the console's connection status shows while the video is not running: the name line (a
 * string resource formatted with the provider name), an optional detail line and label, the
 * progress image, and three buttons (reload, call back, cancel or end).
 */
public class ProgressState {

    @DrawableRes
    private int imageResource;
    @StringRes
    private int nameResId;
    private String providerName;
    private boolean labelVisible;
    private boolean detailVisible;
    @StringRes
    private int detailResId;
    private boolean firstButtonVisible;
    private boolean firstButtonEnabled;
    private boolean secondButtonVisible;
    private boolean secondButtonEnabled;
    private boolean thirdButtonVisible;
    private boolean thirdButtonEnabled;
    @StringRes
    private int thirdButtonResId;

    public ProgressState(@StringRes int nameResId, String providerName) {
        this.nameResId = nameResId;
        this.providerName = providerName;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getNameResId() {
        return nameResId;
    }

    public String getProviderName() {
        return providerName;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public ProgressState setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
        return this;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }

    public int getDetailResId() {
        return detailResId;
    }

    /**
     * Shows the detail line with the given text; 0 hides it.
     */
    public ProgressState setDetail(@StringRes int detailResId) {
        this.detailResId = detailResId;
        this.detailVisible = detailResId != 0;
        return this;
    }

    public boolean isFirstButtonVisible() {
        return firstButtonVisible;
    }

    public boolean isFirstButtonEnabled() {
        return firstButtonEnabled;
    }

    public ProgressState setFirstButton(boolean visible, boolean enabled) {
        this.firstButtonVisible = visible;
        this.firstButtonEnabled = enabled;
        return this;
    }

    public boolean isSecondButtonVisible() {
        return secondButtonVisible;
    }

    public boolean isSecondButtonEnabled() {
        return secondButtonEnabled;
    }

    public ProgressState setSecondButton(boolean visible, boolean enabled) {
        this.secondButtonVisible = visible;
        this.secondButtonEnabled = enabled;
        return this;
    }

    public boolean isThirdButtonVisible() {
        return thirdButtonVisible;
    }

    public boolean isThirdButtonEnabled() {
        return thirdButtonEnabled;
    }

    public int getThirdButtonResId() {
        return thirdButtonResId;
    }

    /**
     * Shows the third button with the given text; 0 hides it.
     */
    public ProgressState setThirdButton(@StringRes int textResId) {
        this.thirdButtonResId = textResId;
        this.thirdButtonVisible = textResId != 0;
        this.thirdButtonEnabled = textResId != 0;
        return this;
    }
}
