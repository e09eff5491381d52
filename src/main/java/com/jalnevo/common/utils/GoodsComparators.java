/*
 * Comparators that order GoodsModel items by shop price, in either direction, or by their custom
 * sort value ascending; both take raw Objects and cast them.
 */
package com.jalnevo.common.utils;

import com.jalnevo.ynf.data.GoodsModel;

import java.util.Comparator;

public class GoodsComparators {

  public static class GoodsPriceComparator implements Comparator {
    // higher price first when true
    boolean descending = true;

    @Override
    public int compare(Object o1, Object o2) {
      return compareByPrice((GoodsModel) o1, (GoodsModel) o2);
    }

    public GoodsPriceComparator(boolean descending) {
      this.descending = descending;
    }

    public int compareByPrice(GoodsModel m1, GoodsModel m2) {
      double prc1 = m1.getShop_price();
      double prc2 = m2.getShop_price();
      if (prc1 == prc2)
        return 0;
      // Example: 10 vs 5 gives -1 when descending (10 first) and 1 when ascending (5 first).
      return descending == ((prc1 - prc2) > 0) ? -1 : 1;
    }
  }

  public static class GoodsCustomSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareByCustomSort((GoodsModel) o1, (GoodsModel) o2);
    }

    public int compareByCustomSort(GoodsModel m1, GoodsModel m2) {
      int prc1 = m1.getCustomSort();
      int prc2 = m2.getCustomSort();
      if (prc1 == prc2)
        return 0;
      // Ascending: 3 vs 7 gives -4, so 3 comes first.
      return prc1 - prc2;
    }
  }
}
