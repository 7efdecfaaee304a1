/*
 * Three parallel lists hold class, layout and holder at the same index, and every method is
 * synchronized so the lists stay in step. A view type from getViewType is later passed back to
 * createViewHolder, which inflates that index's layout and builds the holder by reflection.
 */
package com.syneren.book.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each row class to its layout and holder class. The view type of a row is the index of its
 * class here; registering a class again replaces its layout and holder.
 */
public class AdapterRegistry {

    private static final AdapterRegistry INSTANCE = new AdapterRegistry();

    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<Class<? extends BaseViewHolder>> holders = new ArrayList<>();

    private AdapterRegistry() {
        // DividerItem is registered first, so its view type is 0.
        register(DividerItem.class, R.layout.item_divider, DividerItem.DividerHolder.class);
    }

    public static AdapterRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Class<?> itemClass, int layoutId,
                                      Class<? extends BaseViewHolder> holderClass) {
        // Replacing in place keeps the index, so view types handed out earlier still point to this
        // class.
        int index = itemClasses.indexOf(itemClass);
        if (index >= 0) {
            layouts.set(index, layoutId);
            holders.set(index, holderClass);
        } else {
            itemClasses.add(itemClass);
            layouts.add(layoutId);
            holders.add(holderClass);
        }
    }

    synchronized int getViewType(Class<?> itemClass) {
        int index = itemClasses.indexOf(itemClass);
        if (index < 0) {
            throw new IllegalStateException("No holder registered for " + itemClass.getName());
        }
        return index;
    }

    synchronized BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        try {
            // The holder class needs a public constructor taking just the View; without one,
            // getConstructor fails and the row cannot be created.
            return holders.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holders.get(viewType).getName(), e);
        }
    }
}
