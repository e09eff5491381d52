/*
 * Two comparators that order RebateActivity items by start amount, ascending and descending; they
 * differ only in the fixed descending flag, and both cast raw Objects.
 */
package com.jalnevo.common.utils;

import com.jalnevo.ynf.data.shoppingtrolley.RebateActivity;

import java.util.Comparator;

/**
 * 返利活动排序
 *
 */
public class RebateComparators {

    /**
     * 返利金额升序排列
     */
    public static class RebateStartAmountAscComparator implements Comparator {
        boolean descending = false;

        @Override
        public int compare(Object o1, Object o2) {
            return compareByStartAmount((RebateActivity) o1,
                    (RebateActivity) o2);
        }

        public int compareByStartAmount(RebateActivity m1, RebateActivity m2) {
            double prc1 = m1.getStartAmount();
            double prc2 = m2.getStartAmount();
            if (prc1 == prc2)
                return 0;
            // Ascending because descending is false: 100 vs 50 gives 1, putting 50 first; equal
            // amounts give 0.
            return descending == ((prc1 - prc2) > 0) ? -1 : 1;
        }
    }
    
    /**
     * 返利金额降序排列
     */
    public static class RebateStartAmountDescComparator implements Comparator {
        boolean descending = true;

        @Override
        public int compare(Object o1, Object o2) {
            return compareByStartAmount((RebateActivity) o1,
                    (RebateActivity) o2);
        }

        public int compareByStartAmount(RebateActivity m1, RebateActivity m2) {
            double prc1 = m1.getStartAmount();
            double prc2 = m2.getStartAmount();
            if (prc1 == prc2)
                return 0;
            // With descending true, 100 vs 50 gives -1, so 100 comes first.
            return descending == ((prc1 - prc2) > 0) ? -1 : 1;
        }
    }
    
}
