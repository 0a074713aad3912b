package com.taldavo.android.member.util;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's alert dialog fragments, which build their dialog's content view themselves.
 */
public abstract class AbsAlertDialogFragment extends DialogFragment {

    /**
     * Makes view the dialog's content, as wide as the window allows and as high as its content.
     * After this, the view's children are found through dialog.getWindow().
     */
    protected void sizeDialogView(Dialog dialog, View view, CustomAlertDialogBuilderParams params) {
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
