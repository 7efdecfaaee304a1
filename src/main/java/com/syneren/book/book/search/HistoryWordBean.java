/*
 * Holds the searched keywords in a list that starts empty.
 */
package com.syneren.book.book.search;

import com.syneren.network.ServiceBean;

import java.util.ArrayList;
import java.util.List;

@ServiceBean
public class HistoryWordBean {
	public List<String> keywords = new ArrayList<>();
}
