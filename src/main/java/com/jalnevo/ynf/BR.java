/*
 * Holds fixed integer ids, numbered 0 to 4, one for each binding variable name.
 */
package com.jalnevo.ynf;

public class BR {
  public static final int _all = 0;

  public static final int hotSaleRank = 1;

  public static final int hotSaleRankGoods = 2;

  public static final int subject = 3;

  public static final int subjectGood = 4;
}
