/*
 * Holds one coin detail row for the adapter (amount, note, style and whether it is the final row),
 * all set once by the constructor.
 */
package com.syneren.book.user.recharge;

import com.syneren.book.base.ui.AdapterItem;

public class CoinsDetailItem implements AdapterItem {

  /**
   * 书币数量
   */
  int amount;
  /**
   * 书币说明
   */
  String tip;
  /**
   * 样式
   */
  String style;
  /**
   * 是否是列表中的最后一项
   */
  boolean last;


  public CoinsDetailItem(int amount, String tip, String style, boolean last) {
    this.amount = amount;
    this.tip = tip;
    this.style = style;
    this.last = last;
  }

}
