/*
 * Validation callback with no result value that also receives a loaded or updated Visit, a loaded
 * VisitContext, and a readiness signal through onReady.
 */
package app.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;

public interface VisitLoadCallback extends ValidationCallback<Void, SDKError> {
    void onVisitLoaded(@NonNull final Visit visit);

    void onVisitUpdated(@NonNull final Visit visit);

    void onContextLoaded(@NonNull final VisitContext visitContext);

    void onReady();
}
