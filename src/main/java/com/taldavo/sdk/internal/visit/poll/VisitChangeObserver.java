/*
 * Mirrors visit updates into a VisitViewModel: a null visit marks it disconnected, and the visit,
 * null included, is then stored in visitData.
 */
package com.taldavo.sdk.internal.visit.poll;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

class VisitChangeObserver implements Observer<VisitImpl> {

    final VisitViewModel viewModel;

    VisitChangeObserver(VisitViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(@Nullable VisitImpl visitImpl) {
        viewModel.setConnected(visitImpl != null);
        viewModel.visitData.setValue(visitImpl);
    }

}
