/*
 * Builds and shows a styled alert dialog whose title, message and up to three buttons are
 * described by a CustomAlertDialogBuilderParams object stored in the fragment arguments. The
 * static show helpers create the fragment through newInstance and attach an optional listener.
 * They then add it under a tag to an activity's or a fragment's manager, replacing the fragment
 * found under that tag. When the framework asks for the dialog, onCreateDialog reads the params
 * back, fills the custom layout and wires each visible button to report the stored id before
 * closing. The listener lives only in a field, so it must be set before the dialog is built.
 */
package com.taldavo.android.member.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.R;

public class CustomAlertDialogFragment extends AbsAlertDialogFragment {

    /**
     * Both callbacks receive the id read from the arguments, which is 0 when the fragment was made
     * by the newInstance overload that takes no id.
     */
    public interface CustomAlertDialogListener {
        void onPositiveClick(int id);

        void onNegativeClick(int id);
    }

    private static final String LOG_TAG = CustomAlertDialogFragment.class.getName();
    /**
     * Argument keys under which newInstance stores the params and the id, and from which
     * onCreateDialog reads them back.
     */
    private static final String PARAMS = "params";
    private static final String ID = "id";

    /**
     * Set only through setListener and never written to the arguments, so a fragment recreated by
     * the framework has no listener and its buttons just close the dialog.
     */
    private CustomAlertDialogListener listener;

    public CustomAlertDialogListener getListener() {
        return listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments must be non-null, so the fragment has to come from newInstance;
        // Bundle.getInt yields 0 when no id was put.
        final int id = getArguments().getInt(ID);
        final CustomAlertDialogBuilderParams params = (CustomAlertDialogBuilderParams) getArguments().get(PARAMS);

        final Dialog dialog = new Dialog(getActivity(), R.style.cust_dialog) {
            @Override public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
                // Suppress accessibility events for this dialog
                return true;
            }
        };
        // The no-title feature is requested here, before any content is placed in the window,
        // because Android rejects feature requests made after that.
        if (params.getTitleText() == null && params.getTitleResId() == 0) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        LayoutInflater layoutInflater = dialog.getLayoutInflater();
        View selectView = layoutInflater.inflate(R.layout.custom_dialog, null);
        // An explicit title string wins over a resource id; with neither, the title was already
        // turned off above.
        if (params.getTitleText() != null) {
            dialog.setTitle(params.getTitleText());
        } else if (params.getTitleResId() != 0) {
            dialog.setTitle(params.getTitleResId());
        }
        // Outside touches never close the dialog, while general cancelability follows the params
        // flag through the fragment's setCancelable.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(params.isCancelable());
        sizeDialogView(dialog, selectView, params);

        TextView message = (TextView) selectView.findViewById(R.id.dialog_message);

        // The message follows the same order, text before resource id; with neither, the layout's
        // own text stays.
        if (params.getMessageText() != null) {
            message.setText(params.getMessageText());
        } else if (params.getMessageResId() != 0) {
            message.setText(params.getMessageResId());
        }

        // With zero buttons the whole panel is hidden. Otherwise the slot depends on the count:
        // one button goes in the middle slot button2 with button1 and button3 hidden. With two
        // buttons, the negative takes button1 and the positive button3, button2 is hidden and the
        // separator is shown.
        if (params.getNumButtons() == 0) {
            LinearLayout buttonLayout = (LinearLayout) selectView.findViewById(R.id.buttonPanel);
            buttonLayout.setVisibility(View.GONE);
        } else {
            if (params.isHasNegativeButton()) {
                final Button negativeButton;
                if (params.getNumButtons() == 1) {
                    negativeButton = (Button) dialog.getWindow().findViewById(R.id.button2);
                    Button b1 = (Button) dialog.getWindow().findViewById(R.id.button1);
                    Button b3 = (Button) dialog.getWindow().findViewById(R.id.button3);
                    b1.setVisibility(View.GONE);
                    b3.setVisibility(View.GONE);
                } else {
                    negativeButton = (Button) dialog.getWindow().findViewById(R.id.button1);
                    Button b2 = (Button) dialog.getWindow().findViewById(R.id.button2);
                    b2.setVisibility(View.GONE);
                    dialog.getWindow().findViewById(R.id.button_separator)
                            .setVisibility(View.VISIBLE);
                }
                negativeButton.setVisibility(View.VISIBLE);
                // A null text falls back to the resource id, so the params must supply one of the
                // two.
                if (params.getNegativeButtonText() != null) {
                    negativeButton.setText(params.getNegativeButtonText());
                } else {
                    negativeButton.setText(params.getNegativeButtonResId());
                }
                if (params.getNegativeButtonTextStyleId() != 0) {
                    negativeButton.setTextAppearance(getActivity(), params.getNegativeButtonTextStyleId());
                }
                // The listener is read once while the dialog is built, so setting it afterwards
                // does not change these buttons.
                if (getListener() == null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        // Cancel Pressed
                        public void onClick(View arg0) {
                            dialog.cancel();
                        }
                    });
                } else {
                    // The listener runs before cancel, so it is called while the dialog is still
                    // showing; cancel, unlike the positive button's dismiss, also runs any cancel
                    // handling.
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        // Cancel Pressed
                        public void onClick(View arg0) {
                            getListener().onNegativeClick(id);
                            dialog.cancel();
                        }
                    });
                }
            }
            if (params.isHasPositiveButton()) {
                final Button positiveButton;
                // Uses the same slot rules as the negative button; since it is configured second,
                // its text, style and click handler are the last applied to a shared slot.
                if (params.getNumButtons() == 1) {
                    positiveButton = (Button) dialog.getWindow().findViewById(R.id.button2);
                    Button b1 = (Button) dialog.getWindow().findViewById(R.id.button1);
                    Button b3 = (Button) dialog.getWindow().findViewById(R.id.button3);
                    b1.setVisibility(View.GONE);
                    b3.setVisibility(View.GONE);
                } else {
                    positiveButton = (Button) dialog.getWindow().findViewById(R.id.button3);
                    Button b2 = (Button) dialog.getWindow().findViewById(R.id.button2);
                    b2.setVisibility(View.GONE);
                }
                positiveButton.setVisibility(View.VISIBLE);
                if (params.getPositiveButtonText() != null) {
                    positiveButton.setText(params.getPositiveButtonText());
                } else {
                    positiveButton.setText(params.getPositiveButtonResId());
                }
                if (params.getPositiveButtonTextStyleId() != 0) {
                    positiveButton.setTextAppearance(getActivity(), params.getPositiveButtonTextStyleId());
                }
                if (getListener() == null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        // Positive Button Pressed
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        // Positive Button Pressed
                        public void onClick(View v) {
                            getListener().onPositiveClick(id);
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        return dialog;
    }

    public void setListener(final CustomAlertDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the id out of the arguments, so callbacks from a dialog made this way report 0.
     */
    public static CustomAlertDialogFragment newInstance(CustomAlertDialogBuilderParams params) {
        CustomAlertDialogFragment frag = new CustomAlertDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAMS, params);
        frag.setArguments(args);
        return frag;
    }
    
    public static CustomAlertDialogFragment newInstance(int id, CustomAlertDialogBuilderParams params) {
        CustomAlertDialogFragment frag = new CustomAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ID, id);
        args.putParcelable(PARAMS, params);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Removing the old fragment and adding the new one happen in one transaction, so the tag's
     * fragment is replaced atomically. commitAllowingStateLoss lets this run even after the
     * activity saved its state, but the change may then not survive a restore.
     */
    public static void showDialog(FragmentActivity activity, String tag, CustomAlertDialogBuilderParams params, CustomAlertDialogListener listener) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        CustomAlertDialogFragment diagFrag = CustomAlertDialogFragment.newInstance(params);
        if (listener != null) {
            diagFrag.setListener(listener);
        }
        ft.add(diagFrag, tag);
        ft.commitAllowingStateLoss();
    }

    public static void showSimpleDialog(FragmentActivity activity, String tag, String message) {
        showSimpleDialog(activity, tag, message, null);
    }

    /**
     * Builds one-button params with the given message and the misc_ok label, then shows them
     * through the activity variant of showDialog, so any reported id is 0.
     */
    public static void showSimpleDialog(FragmentActivity activity, String tag, String message, CustomAlertDialogListener listener) {
        CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        params.buildOneButtonDialog(message, R.string.misc_ok, false);
        showDialog(activity, tag, params, listener);
    }
    
    public static void showSimpleDialog(FragmentActivity activity, String tag, int messageResId) {
        showSimpleDialog(activity, tag, messageResId, null);
    }

    public static void showSimpleDialog(FragmentActivity activity, String tag, int messageResId, CustomAlertDialogListener listener) {
        CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        params.buildOneButtonDialog(messageResId, R.string.misc_ok, false);
        showDialog(activity, tag, params, listener);
    }

    /**
     * Same steps as the activity variant but on the fragment's child fragment manager, so the
     * dialog belongs to that fragment rather than the activity.
     */
    public static void showDialog(Fragment fragment, String tag, CustomAlertDialogBuilderParams params, CustomAlertDialogListener listener) {
        FragmentManager fm = fragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        CustomAlertDialogFragment diagFrag = CustomAlertDialogFragment.newInstance(params);
        if (listener != null) {
            diagFrag.setListener(listener);
        }
        ft.add(diagFrag, tag);
        ft.commitAllowingStateLoss();
    }

}
