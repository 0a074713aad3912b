/*
 * Maps an inflated view to its data-binding object. A static table turns each of five known layout
 * ids into a local code 1 to 5, and getDataBinder switches on that code and checks the view's tag
 * string before constructing the matching binding class. getLayoutId goes the other way, from tag
 * string to layout id, and convertBrIdToString names a binding variable id. collectDependencies
 * returns the base-adapters DataBinderMapperImpl as this mapper's one dependency.
 */
package app.resources;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.visit.databinding.ConsoleControlsBinding;
import app.visit.databinding.ProgressBinding;
import app.visit.databinding.VisitActionsBinding;
import app.sdk.resources.databinding.VisitConsoleBinding;
import app.visit.databinding.VisitMediaControlsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitConsoleBinderMapper extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean a layout this mapper does not know.
   */
  private static final int LAYOUT_AWSDKVISITCONSOLE = 1;

  private static final int LAYOUT_AWSDKVISITCONSOLECONNECTIONSTATUS = 2;

  private static final int LAYOUT_AWSDKVISITCONSOLECONTROLBAR = 3;

  private static final int LAYOUT_AWSDKVISITCONSOLEDRAWER = 4;

  private static final int LAYOUT_AWSDKVISITCONSOLESPINNER = 5;

  private static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(LayoutIds.awsdk_visit_console, LAYOUT_AWSDKVISITCONSOLE);
    layoutIds.put(LayoutIds.awsdk_visit_console_connection_status, LAYOUT_AWSDKVISITCONSOLECONNECTIONSTATUS);
    layoutIds.put(LayoutIds.awsdk_visit_console_control_bar, LAYOUT_AWSDKVISITCONSOLECONTROLBAR);
    layoutIds.put(LayoutIds.awsdk_visit_console_drawer, LAYOUT_AWSDKVISITCONSOLEDRAWER);
    layoutIds.put(LayoutIds.awsdk_visit_console_spinner, LAYOUT_AWSDKVISITCONSOLESPINNER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the table yields 0, skips the tag check and switch, and returns
    // null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose view carries no tag throws here rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AWSDKVISITCONSOLE: {
          // Only this exact tag string is accepted; any other tag on a view of the same layout
          // throws IllegalArgumentException naming the received tag.
          if("layout/awsdk_visit_console_0".equals(tag)) {
            return new VisitConsoleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for awsdk_visit_console is invalid. Received: " + tag);
        }
        case  LAYOUT_AWSDKVISITCONSOLECONNECTIONSTATUS: {
          if("layout/awsdk_visit_console_connection_status_0".equals(tag)) {
            return new VisitActionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for awsdk_visit_console_connection_status is invalid. Received: " + tag);
        }
        case  LAYOUT_AWSDKVISITCONSOLECONTROLBAR: {
          if("layout/awsdk_visit_console_control_bar_0".equals(tag)) {
            return new VisitMediaControlsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for awsdk_visit_console_control_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_AWSDKVISITCONSOLEDRAWER: {
          if("layout/awsdk_visit_console_drawer_0".equals(tag)) {
            return new ConsoleControlsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for awsdk_visit_console_drawer is invalid. Received: " + tag);
        }
        case  LAYOUT_AWSDKVISITCONSOLESPINNER: {
          if("layout/awsdk_visit_console_spinner_0".equals(tag)) {
            return new ProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for awsdk_visit_console_spinner is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; a known layout whose first view has no tag throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for a tag with no entry.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutTags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in BrIdMap, so any id other than 0, 1 or 2 yields
    // null.
    String tmpVal = BrIdMap.brIds.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  /**
   * Holding the table in its own nested class means the HashMap is built only when getLayoutId
   * first touches it.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(5);

    static {
      // Each key is the same tag string getDataBinder accepts for that layout, so the two methods
      // agree on which tags are valid.
      layoutTags.put("layout/awsdk_visit_console_0", LayoutIds.awsdk_visit_console);
      layoutTags.put("layout/awsdk_visit_console_connection_status_0", LayoutIds.awsdk_visit_console_connection_status);
      layoutTags.put("layout/awsdk_visit_console_control_bar_0", LayoutIds.awsdk_visit_console_control_bar);
      layoutTags.put("layout/awsdk_visit_console_drawer_0", LayoutIds.awsdk_visit_console_drawer);
      layoutTags.put("layout/awsdk_visit_console_spinner_0", LayoutIds.awsdk_visit_console_spinner);
    }
  }

  private static class BrIdMap {
    static final SparseArray<String> brIds = new SparseArray<String>(4);

    static {
      brIds.put(0, "_all");
      brIds.put(1, "connectingData");
      brIds.put(2, "viewModel");
    }
  }
}
