/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served):
 * sets an activity's content and binds the inflated layout through the generated mappers.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * Returns the binding of a view that was already bound, otherwise binds it as the root of the
     * given layout.
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }

    /**
     * Sets the layout as the activity's content and returns the binding of the views it added.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int childCount = contentView.getChildCount();
        if (childCount == 1) {
            return bind(null, contentView.getChildAt(0), layoutId);
        }
        View[] views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            views[i] = contentView.getChildAt(i);
        }
        return (T) sMapper.getDataBinder(null, views, layoutId);
    }
}
