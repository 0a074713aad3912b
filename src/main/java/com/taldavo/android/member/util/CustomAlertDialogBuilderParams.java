/*
 * Holds the content of an alert dialog as plain fields. One of the build methods fills them in,
 * and the dialog fragment reads them back through the getters. Each build method sets either the
 * message text or the message resource id. buildButtons then sets the button count, the positive
 * button, the negative button when its id is not 0, and whether the dialog can be cancelled. The
 * Parcel constructor and writeToParcel handle the fields in one fixed order, so the object can be
 * saved into and restored from the fragment's arguments.
 */
package com.taldavo.android.member.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a CustomAlertDialogFragment shows: an optional title, the message and up to two buttons.
 * Literal text wins over a resource id, and an id of 0 means none. Parcelable, so it travels in
 * the fragment's arguments.
 */
public class CustomAlertDialogBuilderParams implements Parcelable {

    private String titleText;
    private int titleResId;
    private boolean cancelable;
    private String messageText;
    private int messageResId;
    private int numButtons;
    private boolean hasNegativeButton;
    private String negativeButtonText;
    private int negativeButtonResId;
    private int negativeButtonTextStyleId;
    private boolean hasPositiveButton;
    private String positiveButtonText;
    private int positiveButtonResId;
    private int positiveButtonTextStyleId;

    /**
     * Leaves every field at its default (no text, ids of 0, no buttons, not cancelable) until a
     * build method fills it in.
     */
    public CustomAlertDialogBuilderParams() {
    }

    /**
     * One positive button, so its click reaches onPositiveClick.
     */
    public void buildOneButtonDialog(int messageResId, int buttonResId, boolean cancelable) {
        // messageText is not touched here, so any text set by an earlier build call stays.
        this.messageResId = messageResId;
        buildButtons(1, buttonResId, 0, cancelable);
    }

    public void buildOneButtonDialog(String messageText, int buttonResId, boolean cancelable) {
        this.messageText = messageText;
        buildButtons(1, buttonResId, 0, cancelable);
    }

    /**
     * The first label is the positive button, whose click reaches onPositiveClick; the second is
     * the negative button, whose click reaches onNegativeClick.
     */
    public void buildTwoButtonDialog(String messageText, int positiveButtonResId, int negativeButtonResId,
                                     boolean cancelable) {
        this.messageText = messageText;
        buildButtons(2, positiveButtonResId, negativeButtonResId, cancelable);
    }

    private void buildButtons(int numButtons, int positiveButtonResId, int negativeButtonResId, boolean cancelable) {
        this.numButtons = numButtons;
        // Every build path has a positive button, so this is true once any build method has run.
        this.hasPositiveButton = true;
        this.positiveButtonResId = positiveButtonResId;
        // The negative button exists only when its resource id is not 0. The one-button builders
        // pass 0, which gives hasNegativeButton false with numButtons 1.
        this.hasNegativeButton = negativeButtonResId != 0;
        this.negativeButtonResId = negativeButtonResId;
        this.cancelable = cancelable;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getNumButtons() {
        return numButtons;
    }

    public boolean isHasNegativeButton() {
        return hasNegativeButton;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public int getNegativeButtonResId() {
        return negativeButtonResId;
    }

    public int getNegativeButtonTextStyleId() {
        return negativeButtonTextStyleId;
    }

    public boolean isHasPositiveButton() {
        return hasPositiveButton;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public int getPositiveButtonResId() {
        return positiveButtonResId;
    }

    public int getPositiveButtonTextStyleId() {
        return positiveButtonTextStyleId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Booleans travel as one
     * byte, and any non-zero byte reads as true.
     */
    protected CustomAlertDialogBuilderParams(Parcel in) {
        titleText = in.readString();
        titleResId = in.readInt();
        cancelable = in.readByte() != 0;
        messageText = in.readString();
        messageResId = in.readInt();
        numButtons = in.readInt();
        hasNegativeButton = in.readByte() != 0;
        negativeButtonText = in.readString();
        negativeButtonResId = in.readInt();
        negativeButtonTextStyleId = in.readInt();
        hasPositiveButton = in.readByte() != 0;
        positiveButtonText = in.readString();
        positiveButtonResId = in.readInt();
        positiveButtonTextStyleId = in.readInt();
    }

    /**
     * Adding or moving a field here needs the same change in the Parcel constructor, or every
     * later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleText);
        dest.writeInt(titleResId);
        dest.writeByte((byte) (cancelable ? 1 : 0));
        dest.writeString(messageText);
        dest.writeInt(messageResId);
        dest.writeInt(numButtons);
        dest.writeByte((byte) (hasNegativeButton ? 1 : 0));
        dest.writeString(negativeButtonText);
        dest.writeInt(negativeButtonResId);
        dest.writeInt(negativeButtonTextStyleId);
        dest.writeByte((byte) (hasPositiveButton ? 1 : 0));
        dest.writeString(positiveButtonText);
        dest.writeInt(positiveButtonResId);
        dest.writeInt(positiveButtonTextStyleId);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field so the framework can rebuild the params from the arguments
     * bundle.
     */
    public static final Creator<CustomAlertDialogBuilderParams> CREATOR = new Creator<CustomAlertDialogBuilderParams>() {
        @Override
        public CustomAlertDialogBuilderParams createFromParcel(Parcel in) {
            return new CustomAlertDialogBuilderParams(in);
        }

        @Override
        public CustomAlertDialogBuilderParams[] newArray(int size) {
            return new CustomAlertDialogBuilderParams[size];
        }
    };
}
