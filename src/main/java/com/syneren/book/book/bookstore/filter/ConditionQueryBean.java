/*
 * Holds one book from the condition-query response; ExpandFilterFragment copies its bookId,
 * author, name, shortDesc and coverUrl into list items.
 */
package com.syneren.book.book.bookstore.filter;

import com.syneren.network.ServiceBean;

@ServiceBean
public class ConditionQueryBean {
  public int bookId;

  public String author;

  public String name;

  public String shortDesc;

  public String coverUrl;

  public Object wordCount;

  public String endStatus;

  public String mark;


}
