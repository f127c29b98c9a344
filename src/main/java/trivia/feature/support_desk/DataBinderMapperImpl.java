/*
 * Maps layout ids to data-binding objects for this package, which lists no bindable layouts of its
 * own, so getDataBinder returns null for every id once the tag check passes. collectFromSubModules
 * names two further mappers that a caller can consult instead.
 */
package trivia.feature.support_desk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keyed by layout id, and a positive value means the view must carry a tag. As built here it is
   * empty, so get returns the default 0 for any id.
   */
  public static final SparseIntArray layoutTagRequirements;

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds;

    static {
      layoutIds = new HashMap<String, Integer>(0);
    }
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> variableNames;

    static {
      // Index 0 maps to _all and index 1 to viewModel, and the capacity of 2 fits exactly these
      // entries.
      variableNames = new SparseArray<String>(2);
      variableNames.put(0, "_all");
      variableNames.put(1, "viewModel");
    }
  }

  static {
    layoutTagRequirements = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectFromSubModules() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.teldetro.desk360.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // total 0, view layouts 0, tag layouts 0
    if (layoutTagRequirements.get(layoutId) > 0) {
      if ((view.getTag()) == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // total 0, view layouts 0, tag layouts 0
    if (layoutTagRequirements.get(layoutId) > 0) {
      if ((views[0].getTag()) == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This package maps no layout, so null is returned for any id that passes the tag check.
    return null;
  }
}
