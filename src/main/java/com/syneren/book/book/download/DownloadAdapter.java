/*
 * Copies ChapterGroups groups into its own GroupHolder objects and shows them in an
 * ExpandableListView, each chapter row giving its name, its state and a check box. Chapter state
 * lives on the shared CatalogChapter objects: isSelected means already downloaded and keeps the
 * box checked and disabled, while setDownloaded marks the user's choice. The group box shows
 * isChecked. A tap on it goes to the listener, which is expected to call checkAll or uncheckAll
 * and refresh the list, since the adapter changes nothing itself.
 */
package com.syneren.book.book.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syneren.book.book.catalog.CatalogChapter;
import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of the custom download screen in their groups. A chapter already downloaded
 * (isSelected) cannot be chosen; a chosen one is marked with setDownloaded(true). A group's check
 * box chooses or clears all its chapters through the OnGroupSelectListener.
 */
public class DownloadAdapter extends BaseExpandableListAdapter {

    public interface OnGroupSelectListener {
        void onGroupSelected(int groupPosition, GroupHolder group);
    }

    /**
     * A group of chapters; disabled when none of them can be chosen.
     */
    public static class GroupHolder {
        public String title;
        public List<CatalogChapter> chapters = new ArrayList<>();
        public boolean disabled;

        /**
         * Every chapter that can be chosen is chosen.
         */
        public boolean isChecked() {
            // Already downloaded chapters are skipped, and the result is true only if at least one
            // other chapter exists and all of those are chosen. For example, [downloaded, chosen]
            // gives true and [chosen, unchosen] gives false. A group whose chapters are all
            // downloaded gives false, so a disabled group shows unchecked.
            boolean checked = false;
            for (CatalogChapter chapter : chapters) {
                if (!chapter.isSelected()) {
                    if (!chapter.isDownloaded()) {
                        return false;
                    }
                    checked = true;
                }
            }
            return checked;
        }

        /**
         * Already downloaded chapters are left alone; every other chapter is marked chosen.
         */
        public void checkAll() {
            for (CatalogChapter chapter : chapters) {
                if (!chapter.isSelected()) {
                    chapter.setDownloaded(true);
                }
            }
        }

        /**
         * Also clears the mark on already downloaded chapters; their rows still show checked
         * because getChildView looks at isSelected first.
         */
        public void uncheckAll() {
            for (CatalogChapter chapter : chapters) {
                chapter.setDownloaded(false);
            }
        }
    }

    private final Context context;
    private final ExpandableListView listView;
    public List<GroupHolder> groups;
    private boolean freeBook;
    private OnGroupSelectListener onGroupSelectListener;

    public DownloadAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * data may be null (not loaded yet): the list is then empty.
     */
    public void setData(List<ChapterGroups.GroupHolder> data, BookDetailChargeBean book) {
        // A book counts as free when its payType is "free" or its discountType is "limited_free";
        // chapters not yet downloaded then read free instead of a price. A null book is not free.
        freeBook = book != null && ("free".equals(book.payType) || "limited_free".equals(book.discountType));
        groups = new ArrayList<>();
        if (data != null) {
            for (ChapterGroups.GroupHolder source : data) {
                GroupHolder group = new GroupHolder();
                group.title = source.title;
                group.chapters.addAll(source.chapters);
                // A group starts disabled and is enabled by any chapter not yet downloaded; an
                // empty group stays disabled.
                group.disabled = true;
                for (CatalogChapter chapter : group.chapters) {
                    if (!chapter.isSelected()) {
                        group.disabled = false;
                    }
                }
                groups.add(group);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.onGroupSelectListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).chapters.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).chapters.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).chapters.get(childPosition).chapterId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_download_group, parent, false);
        final GroupHolder group = groups.get(groupPosition);
        TextView titleView = view.findViewById(R.id.tv_group_title);
        TextView arrowView = view.findViewById(R.id.tv_group_arrow);
        CheckBox checkBox = view.findViewById(R.id.cb_group);
        titleView.setText(group.title);
        // The arrow text reads the expansion state from the list itself, not from the isExpanded
        // argument.
        arrowView.setText(listView.isGroupExpanded(groupPosition) ? R.string.download_group_collapse
                : R.string.download_group_expand);
        checkBox.setEnabled(!group.disabled);
        // A tap toggles the box by itself, so the shown state matches the chapters again only on
        // the next bind.
        checkBox.setChecked(group.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a disabled group, and taps while no listener is set, go no further.
                if (!group.disabled && onGroupSelectListener != null) {
                    onGroupSelectListener.onGroupSelected(groupPosition, group);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_download_chapter, parent, false);
        CatalogChapter chapter = groups.get(groupPosition).chapters.get(childPosition);
        TextView nameView = view.findViewById(R.id.tv_chapter_name);
        TextView stateView = view.findViewById(R.id.tv_chapter_state);
        CheckBox checkBox = view.findViewById(R.id.cb_chapter);
        nameView.setText(chapter.getChapterName());
        // The state is chosen in order: downloaded first, then free (free book or price 0), then
        // purchased (not locked), and only then the price, cut to a whole number, so a price of
        // 30.0 shows 30 coins.
        if (chapter.isSelected()) {
            stateView.setText(R.string.download_chapter_downloaded);
        } else if (freeBook || chapter.getPrice() == 0) {
            stateView.setText(R.string.download_chapter_free);
        } else if (!chapter.isLocked()) {
            stateView.setText(R.string.download_chapter_purchased);
        } else {
            stateView.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, (int) chapter.getPrice()));
        }
        checkBox.setEnabled(!chapter.isSelected());
        // Downloaded chapters show checked and cannot be changed; the others show the user's
        // choice.
        checkBox.setChecked(chapter.isSelected() || chapter.isDownloaded());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list takes no clicks on downloaded chapters, so only chapters that can be chosen are
        // clickable.
        return !groups.get(groupPosition).chapters.get(childPosition).isSelected();
    }
}
