package com.syneren.book.book.bookstore.filter;

import com.syneren.network.ServiceBean;

/**
 * A second-level category of the filter page.
 */
@ServiceBean
public class FilterBean {
    public int id;
    public String name;
}
