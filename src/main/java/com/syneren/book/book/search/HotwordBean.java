/*
 * Carries one hot search word with its numeric id from a service response.
 */
package com.syneren.book.book.search;

import com.syneren.network.ServiceBean;

@ServiceBean
public class HotwordBean {
	public int id;
	public String keyword;
}
