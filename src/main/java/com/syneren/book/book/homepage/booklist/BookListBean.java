/*
 * Carries one book from a paged book-list response, which BookListFragment turns into HomeBookItem
 * entries.
 */
package com.syneren.book.book.homepage.booklist;

import com.syneren.network.ServiceBean;

@ServiceBean
public class BookListBean {
	public long bookId;
	public String name;
	public String mark;
	public String author;
	public String coverUrl;
	public String shortDesc;
	public String endStatus;
	public int wordCount;

}
