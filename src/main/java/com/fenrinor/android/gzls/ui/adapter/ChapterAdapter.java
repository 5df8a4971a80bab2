/*
 * Binds a flat list of tree nodes to three row layouts chosen by item type, and turns taps into
 * expand, collapse or leaf selection. The base multi-item adapter picks the layout from each
 * item's type and calls convert, which casts and hands off to bindItem. The switch goes by the
 * holder's view type, so an item's type number must match its class or the cast throws. Tapping a
 * root or branch row expands or collapses that node at its current position, inserting or removing
 * its children in the list. Tapping a leaf passes it to the listener set through setClickListener,
 * if there is one.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.c.Leaf;
import com.fenrinor.android.gzls.c.BranchNode;
import com.fenrinor.android.gzls.c.RootNode;
import com.fenrinor.android.gzls.util.DateUtils;

import java.util.List;

/**
 * Shows a three-level tree: type 0 is RootNode, type 1 is BranchNode and type 2 is Leaf.
 */
public class ChapterAdapter extends BaseMultiItemQuickAdapter {

    private static final String TAG = "ChapterAdapter";
    /**
     * Used only to resolve the leaf time colours.
     */
    private Context context;
    /**
     * Null until setClickListener is called; until then leaf taps do nothing.
     */
    private OnItemClickListener clickListener;

    /**
     * Registers one layout per view type; the numbers 0, 1 and 2 must match what each node class
     * reports as its item type, since bindItem casts by them.
     */
    public ChapterAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_chapter_lv0);
        addItemType(1, R.layout.item_chapter_lv1);
        addItemType(2, R.layout.item_chapter_lv2);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                final RootNode rootNode = (RootNode) item;

                holder.setText(R.id.title_tv, rootNode.getName());
                // Marks the title selected, which a marquee ellipsize in the layout needs before
                // it scrolls.
                holder.getView(R.id.title_tv).setSelected(true);
                // Iconify tokens: a down arrow for an expanded node, a right chevron for a
                // collapsed one; the arrow updates when the row is rebound after a toggle.
                holder.setText(R.id.arrow, rootNode.isExpanded() ? "{md-expand-more}" : "{md-chevron-right}");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, not bind time, because expanding or
                        // collapsing rows above shifts this row's index.
                        int position = holder.getAdapterPosition();

                        // The node's state is read when clicked, so one listener toggles in both
                        // directions.
                        if (rootNode.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });
                break;
            case 1:
                final BranchNode branchNode = (BranchNode) item;

                holder.setText(R.id.title_tv, branchNode.getName());
                holder.getView(R.id.title_tv).setSelected(true);
                holder.setText(R.id.arrow, branchNode.isExpanded() ? "{md-expand-more}" : "{md-chevron-right}");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same click-time position lookup as for root rows, since a branch's index
                        // also moves when rows above it open or close.
                        int position = holder.getAdapterPosition();

                        if (branchNode.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }
                    }
                });

                break;
            case 2:
                final Leaf leaf = (Leaf) item;
                holder.setText(R.id.title_tv, leaf.getName());
                holder.getView(R.id.title_tv).setSelected(true);
                // A last-read time of zero means never read and gets the not-read colour.
                holder.setText(R.id.time_tv, DateUtils.formatRelativeTime(leaf.getLastRead()));
                if (leaf.getLastRead() == 0) {
                    holder.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_not_read));
                } else {
                    holder.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_read_time));
                }
                if (leaf.isFavorite()) {
                    holder.setVisible(R.id.favorite_itv, true);
                } else {
                    holder.setVisible(R.id.favorite_itv, false);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaf taps reach the listener only if one was set.
                        if (clickListener != null) {
                            clickListener.onItemClick(leaf);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Receives only tapped leaves; root and branch taps toggle the tree and never reach it.
     */
    public interface OnItemClickListener{
        void onItemClick(Leaf data);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Called by the base adapter for each bound row; every list element must be a MultiItemEntity
     * for this cast.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(MultiItemEntity)item);
    }
}
