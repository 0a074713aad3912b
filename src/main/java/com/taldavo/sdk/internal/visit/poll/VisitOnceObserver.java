/*
 * Takes a single visit status result for a VisitViewModel. It records the connection state and
 * tells the status listener when the visit is null. It then stores the value in visitStatusData
 * and removes every observer the owner registered there.
 */
package com.taldavo.sdk.internal.visit.poll;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

class VisitOnceObserver implements Observer<VisitImpl> {

    final VisitViewModel viewModel;
    final LifecycleOwner owner;

    VisitOnceObserver(VisitViewModel viewModel, LifecycleOwner owner) {
        this.viewModel = viewModel;
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable VisitImpl visitImpl) {
        viewModel.setConnected(visitImpl != null);
        if (visitImpl == null) {
            viewModel.visitStatusListener.onVisitStatusUnavailable();
        }
        viewModel.visitStatusData.setValue(visitImpl);
        // ensure that we get the result once.
        viewModel.visitStatusData.removeObservers(owner);
    }

}
