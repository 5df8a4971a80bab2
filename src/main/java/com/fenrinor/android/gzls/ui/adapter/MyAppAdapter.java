/*
 * Lists MyApp entries with a name, an HTML description and a logo. The logo is loaded from the
 * logo file's URL when there is one, and a placeholder is shown otherwise. Clicks on the download
 * icon go to the base adapter's child-click listener.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import cn.bmob.v3.datatype.BmobFile;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.MyApp;
import com.fenrinor.android.gzls.util.ImageLoader;

import java.util.List;

public class MyAppAdapter extends BaseQuickAdapter {

	Context context;

	public MyAppAdapter(Context context, List<MyApp> data) {
		super(R.layout.item_my_app,data);
		this.context = context;
	}

	protected void bindItem(BaseViewHolder helper, MyApp item) {
		helper.setText(R.id.name_tv, item.getName());
		helper.getView(R.id.name_tv).setSelected(true);
		// The description is parsed as HTML, so markup in it shows as styling.
		helper.setText(R.id.desc_tv, Html.fromHtml(item.getDesc()));
		BmobFile logo = item.getLogo();

		// The placeholder branch is needed because a recycled row would otherwise keep the
		// previous app's logo.
		if (logo != null) {
			ImageView image = helper.getView(R.id.logo_iv);
			ImageLoader.loadImage(context, logo.getUrl(),image);
		} else {
			ImageView image = helper.getView(R.id.logo_iv);
			image.setImageResource(R.drawable.placeholder_logo);
		}
		// 设置图标点击事件
		helper.addOnClickListener(R.id.download_itv);

	}

	@Override
	protected void convert(BaseViewHolder helper, Object o) {
			bindItem(helper,(MyApp)o);
	}
}
