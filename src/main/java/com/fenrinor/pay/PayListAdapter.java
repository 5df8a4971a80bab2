/*
 * Supplies the rows of PayView's payment-method list. Each getView call builds a row from an icon
 * looked up in iconMap by the row's key, the item's name, and a grey arrow, all inside a rounded
 * frame. The row at payView.selectedIndex also hosts the balance block kept in the static
 * PayView.containerLayout and PayView.balanceText; the balance callbacks later update that block
 * and show or hide it. Taps go to a PayClickListener with the position and key list, and touches
 * go to a TouchHighlightListener.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class PayListAdapter extends BaseAdapter {
	final PayView payView;
	
    /**
     * Maps a key to a drawable resource id. A missing key or a value of 0 leaves the row without
     * an icon background.
     */
    Map iconMap;
    /**
     * Runs parallel to items: keys.get(position) picks the icon and is handed to the click
     * handler.
     */
    List keys;
    Context context;
    /**
     * Display names, one per row. Their count sets the row count, and each must be a CharSequence
     * because of the cast in getView.
     */
    List items;
    
    public PayListAdapter(PayView payView, Context context, List items, List keys, Map iconMap) {
        this.payView = payView;
        this.context = context;
        this.items = items;
        this.keys = keys;
        this.iconMap = iconMap;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout li;
        RelativeLayout rl, content;
        LinearLayout iconLayout;
        LinearLayout backBg;
        TextView tvTargetItemName, apply;
        // The display value is compared with 240, 320, 720 and 1080 to pick paddings below; any
        // other value takes the default column. For example, 720 gives icon padding 15 and text
        // padding 21.
        int dpi = PayTools.getDisplaySize(context);
        // 最外面的线性布局
        li = new LinearLayout(context);
        li.setPadding(1, 8, 1, 8);
        // 灰色圆角框的相对布局，即是在最外面的布局中再加了一层布局
        rl = new RelativeLayout(context);
        rl.setBackgroundDrawable(RoundRectDrawables.createRoundRect(20f,
                17f, 0x3, Color.LTGRAY));
        rl.setPadding(1, 1, 1, 1);
        // 放置图标、名称和箭头的内容布局
        content = new RelativeLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        iconLayout = new LinearLayout(context);
        iconLayout.setGravity(Gravity.CENTER);
        // Ids 1 (name), 2 (arrow) and 3 (icon) are what the RelativeLayout rules below refer to;
        // they only need to be unique among content's children.
        iconLayout.setId(3);
        ImageView backgroundImage = new ImageView(context);
        try {
            // Unboxing throws when the key has no entry. The catch then leaves the image blank,
            // but it is still added.
            int icon = (Integer) iconMap.get(keys.get(position));
            if (icon != 0) {
                backgroundImage.setBackgroundResource(icon);
                // Icon padding by display value: 240 gives 5, 320 gives 7, 720 gives 15, 1080
                // gives 20, and anything else gives 10. It is applied only when an icon was found.
                if (dpi == 320) {
                    iconLayout.setPadding(7, 7, 7, 7);
                } else if (dpi == 240) {
                    iconLayout.setPadding(5, 5, 5, 5);
                } else if (dpi == 720) {
                    iconLayout.setPadding(15, 15, 15, 15);
                } else if (dpi == 1080) {
                    iconLayout.setPadding(20, 20, 20, 20);
                } else {
                    iconLayout.setPadding(10, 10, 10, 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        iconLayout.addView(backgroundImage);
        // 选择的时候才显示
        if (position == payView.selectedIndex
                && PayView.containerLayout == null) {
            // Built once: the first time the selected row is drawn while containerLayout is null.
            // Later calls skip this block and reattach the existing container further down.
            PayView.containerLayout = new LinearLayout(context);
            LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            PayView.containerLayout.setLayoutParams(lpList);
            PayView.containerLayout.setId(4);
            PayView.containerLayout.setPadding(12, 0, 0, 0);
            PayView.containerLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout balanceRl = new LinearLayout(context);
            LinearLayout.LayoutParams rlLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            balanceRl.setLayoutParams(rlLp);
            balanceRl.setOrientation(LinearLayout.HORIZONTAL);
            balanceRl.setId(8);
            TextView head = new TextView(context);
            head.setText("（余额：");
            head.setTextSize(12);
            head.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            head.setLayoutParams(headLp);
            head.setId(9);
            // balanceText is created only if it is absent, starting with the current PAY_BALANCE
            // formatted. An existing one keeps its text and is only restyled.
            if (PayView.balanceText == null) {
                PayView.balanceText = new TextView(context);
                PayView.balanceText.setText("￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");
            }
            PayView.balanceText.setTextSize(12);
            PayView.balanceText.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            PayView.balanceText.setLayoutParams(statusLp);
            PayView.balanceText.setId(10);
            balanceRl.addView(head);
            // A view can have only one parent, so the text is detached from its old row before
            // being added here. The cast expects that parent to be a LinearLayout.
            if (PayView.balanceText.getParent() != null) {
                ((LinearLayout) PayView.balanceText.getParent())
                        .removeView(PayView.balanceText);
            }
            balanceRl.addView(PayView.balanceText);
            PayView.containerLayout.addView(balanceRl);
        }
        tvTargetItemName = new TextView(context);
        tvTargetItemName.setText((CharSequence) items.get(position));
        tvTargetItemName.setGravity(Gravity.CENTER_VERTICAL);
        tvTargetItemName.setTextSize(17);
        tvTargetItemName.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        tvTargetItemName.setLayoutParams(lp1);
        tvTargetItemName.setId(1);
        // Name padding: 240 gives 7, 320 gives 10, 720 gives 21, 1080 gives 30, and others give
        // 15, with no right padding. The arrow below uses the same table.
        if (dpi == 320) {
            tvTargetItemName.setPadding(10, 10, 0, 10);
        } else if (dpi == 240) {
            tvTargetItemName.setPadding(7, 7, 0, 7);
        } else if (dpi == 720) {
            tvTargetItemName.setPadding(21, 21, 0, 21);
        } else if (dpi == 1080) {
            tvTargetItemName.setPadding(30, 30, 0, 30);
        } else {
            tvTargetItemName.setPadding(15, 15, 0, 15);
        }
        apply = new TextView(context);
        apply.setText("〉");
        apply.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        apply.setTextSize(17);
        apply.setTextColor(Color.parseColor("#BEBEBE"));
        apply.getPaint().setFakeBoldText(true);// 加粗显示
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        apply.setLayoutParams(lp2);
        apply.setId(2);
        if (dpi == 320) {
            apply.setPadding(10, 10, 0, 10);
        } else if (dpi == 240) {
            apply.setPadding(7, 7, 0, 7);
        } else if (dpi == 720) {
            apply.setPadding(21, 21, 0, 21);
        } else if (dpi == 1080) {
            apply.setPadding(30, 30, 0, 30);
        } else {
            apply.setPadding(15, 15, 0, 15);
        }
        // 灰色背景
        backBg = new LinearLayout(context);
        backBg.setBackgroundDrawable(RoundRectDrawables
                .createRoundRectColored(5f, "#4D5666"));
        // Starts invisible. TouchHighlightListener shows it on press and hides it on release or
        // cancel.
        backBg.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams backBgLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // These rules describe a box from the icon's left edge to the arrow's right edge, with its
        // top from the name and its bottom from the arrow.
        backBgLp.addRule(RelativeLayout.ALIGN_LEFT, iconLayout.getId());
        backBgLp.addRule(RelativeLayout.ALIGN_TOP, tvTargetItemName.getId());
        backBgLp.addRule(RelativeLayout.ALIGN_RIGHT, apply.getId());
        backBgLp.addRule(RelativeLayout.ALIGN_BOTTOM, apply.getId());
        backBgLp.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams balanceLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the balance block to the right of the name, vertically centred, so it reads after
        // the method name.
        balanceLp.addRule(RelativeLayout.RIGHT_OF, tvTargetItemName.getId());
        balanceLp.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameLp.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
        nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The arrow view spans the whole content area; its right gravity keeps the glyph at the
        // right edge.
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);

        // RIGHT_OF rules resolve only against siblings, so the icon, name and arrow all go into
        // the same content layout.
        content.addView(iconLayout, iconLp);
        content.addView(tvTargetItemName, nameLp);
        content.addView(apply, arrowLp);
        // 选择的时候才显示
        if (position == payView.selectedIndex
                && PayView.containerLayout != null) {
            /* 去除重复添加 */
            if (PayView.containerLayout.getParent() != null) {
                ((RelativeLayout) PayView.containerLayout.getParent())
                        .removeView(PayView.containerLayout);
            }
            // The container was first detached from any earlier row, since it can have only one
            // parent; that cast expects a RelativeLayout parent.
            content.addView(PayView.containerLayout, balanceLp);
            // Visibility follows the shared balance, as the balance callbacks do: zero hides the
            // block and any other value shows it.
            if (PayConnect.PAY_BALANCE == 0) {
                PayView.containerLayout.setVisibility(View.GONE);
            } else {
                PayView.containerLayout.setVisibility(View.VISIBLE);
            }
        }
        rl.addView(content);
        li.addView(rl);
        // The click handler gets keys, not items, together with the position.
        content.setOnClickListener(new PayClickListener(payView, position, keys));
        content.setOnTouchListener(new TouchHighlightListener(this, backBg, tvTargetItemName));
        // Returns the outer LinearLayout. convertView is never read, so each call builds a new set
        // of views.
        return li;
	}
}
