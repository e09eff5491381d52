/*
 * Maps four layout resources to their data-binding classes and back. getDataBinder looks up the
 * layout id in LAYOUT_ID_MAP, checks the root view's tag against the expected layout/<name>_0
 * string and builds the matching binding. getLayoutId goes the other way, from tag to layout id,
 * and convertBrIdToString gives the name for a binding variable id. collectDependencies adds the
 * base adapters mapper from the data binding library.
 */
package com.jalnevo.ynf;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jalnevo.ynf.databinding.HotSaleRankBindingImpl;
import com.jalnevo.ynf.databinding.HotSaleRankItemBindingImpl;
import com.jalnevo.ynf.databinding.SubjectItemBindingImpl;
import com.jalnevo.ynf.databinding.SubjectListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  private static final int LAYOUT_HOTSALERANK = 1;

  private static final int LAYOUT_HOTSALERANKITEM = 2;

  private static final int LAYOUT_SUBJECTITEM = 3;

  private static final int LAYOUT_SUBJECTLIST = 4;

  /**
   * Translates R.layout ids to the local constants 1 to 4. SparseIntArray.get returns 0 for any
   * other id, which the > 0 checks treat as not handled here.
   */
  private static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(4);

  static {
    LAYOUT_ID_MAP.put(R.layout.hot_sale_rank, LAYOUT_HOTSALERANK);
    LAYOUT_ID_MAP.put(R.layout.hot_sale_rank_item, LAYOUT_HOTSALERANKITEM);
    LAYOUT_ID_MAP.put(R.layout.subject_item, LAYOUT_SUBJECTITEM);
    LAYOUT_ID_MAP.put(R.layout.subject_list, LAYOUT_SUBJECTLIST);
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(DataBindingComponent component,
      android.view.View view, int layoutId) {
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag is an error, not a miss: a RuntimeException is
      // thrown instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HOTSALERANK: {
          // The tag must match exactly. A tag for another layout or variant throws
          // IllegalArgumentException naming the tag received.
          if ("layout/hot_sale_rank_0".equals(tag)) {
            return new HotSaleRankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hot_sale_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_HOTSALERANKITEM: {
          if ("layout/hot_sale_rank_item_0".equals(tag)) {
            return new HotSaleRankItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hot_sale_rank_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBJECTITEM: {
          if ("layout/subject_item_0".equals(tag)) {
            return new SubjectItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subject_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBJECTLIST: {
          if ("layout/subject_list_0".equals(tag)) {
            return new SubjectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subject_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside the map.
    return null;
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(DataBindingComponent component,
      android.view.View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Every path here ends in null or an exception, so no
      // binding is built from several root views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0; for example, layout/subject_item_0 gives
    // R.layout.subject_item.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids give null, since SparseArray.get returns null for missing keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 is the _all entry; ids 1 to 4 name the binding variables.
      sKeys.put(0, "_all");
      sKeys.put(1, "hotSaleRank");
      sKeys.put(2, "hotSaleRankGoods");
      sKeys.put(3, "subject");
      sKeys.put(4, "subjectGood");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/hot_sale_rank_0", R.layout.hot_sale_rank);
      sKeys.put("layout/hot_sale_rank_item_0", R.layout.hot_sale_rank_item);
      sKeys.put("layout/subject_item_0", R.layout.subject_item);
      sKeys.put("layout/subject_list_0", R.layout.subject_list);
    }
  }
}
