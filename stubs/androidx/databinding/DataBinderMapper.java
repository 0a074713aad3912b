/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served):
 * maps a layout id and its inflated views to the binding class generated for that layout.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /**
     * Not called in this project; the generated mappers answer it.
     */
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Not called in this project; the generated mappers answer it.
     */
    public String convertBrIdToString(int id) {
        return null;
    }

    /**
     * The mappers of the libraries this module's layouts depend on; none by default.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
