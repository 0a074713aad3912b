package com.taldavo.sdk.internal.console.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;

import app.resources.ActivityStateHost;

/**
 * Base of the native-video consoles: rebuilds the SDK from the "awsdk" bundle of its intent and
 * makes the presenter for the console's entity before the subclass sets up its views.
 *
 * @param <P> the presenter
 */
public abstract class BaseConsoleActivity<P> extends AppCompatActivity {

    private P presenter;

    /**
     * Makes the presenter for the SDK and the href of the console's entity.
     */
    protected abstract P newPresenter(@NonNull ActivityStateHost stateHost, @NonNull String id);

    protected abstract String getGoodieHref();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            presenter = newPresenter(new AWSDKImpl(getApplicationContext(), getIntent().getBundleExtra("awsdk")),
                    getGoodieHref());
        } catch (AWSDKInstantiationException e) {
            throw new IllegalStateException("video console could not restore the SDK", e);
        }
    }

    /**
     * Called when the console resumes with its permissions granted.
     */
    protected void onResumePermissionsOk() {
    }

    /**
     * Shows a dialog on behalf of the presenter.
     */
    public void showDialog(AlertDialog dialog) {
        dialog.show();
    }
}
