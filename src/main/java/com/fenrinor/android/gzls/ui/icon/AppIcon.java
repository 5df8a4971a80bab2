/*
 * Defines the app's icon-font glyphs for Iconify: each constant pairs a key with its character in
 * the font. key() builds the key from the constant name by turning underscores into hyphens, so
 * app_read is written {app-read} in text. That is how the tokens in the adapters find their
 * glyphs.
 */
package com.fenrinor.android.gzls.ui.icon;

import com.joanzapata.iconify.Icon;

public enum AppIcon implements Icon {
	/**
	 * 阅读
	 */
	app_read('\ue655'),
	/**
	 * 继续阅读
	 */
	app_continue('\ue66a'),
	/**
	 * 搜索
	 */
	app_search('\ue600'),
	app_note_border('\ue627'),
	app_note('\ue709'),
	/**
	 * 个人中心
	 */
	app_self('\ue75e'),
	/**
	 * 意见反馈
	 */
	app_suggestion('\ue671'),
	/**
	 * 升级
	 */
	app_upgrade('\ue63c'),
	/**
	 * 帮助
	 */
	app_help('\ue605'),
	/**
	 * 关于
	 */
	app_about('\ue614'),
	/**
	 * 知识库
	 */
	app_book('\ue664'),
	/**
	 * 章
	 */
	app_chapter('\ue613'),
	/**
	 * 节
	 */
	app_section('\ue855'),
	/**
	 * 加载
	 */
	app_load('\ue61e'),
	/**
	 * 无数据
	 */
	app_no_data('\ue606'),
	/**
	 * 文档加载错误
	 */
	app_knowledge_err('\ue692'),
	/**
	 * vip基础
	 */
	app_vip('\ue6ea'),
	/**
	 * vip1
	 */
	app_vip1('\ue6bf'),
	/**
	 * vip2
	 */
	app_vip2('\ue6c0'),
	/**
	 * vip3
	 */
	app_vip3('\ue6c1'),
	/**
	 * vipx
	 */
	app_vip4('\ue6c9'),
	/**
	 * rice
	 */
	app_rice('\ue61b'), // 61b 大米

	app_notification('\ue601'),

	app_readed('\ue638'),

	app_unread('\ue68b'),

	app_reward('\ue667'),

	app_receive('\ue618'),

	app_apps('\ue612'),

	app_download('\ue6ca'),

	app_page_read('\ue65f'),
	//小点
	app_dot('\ue60e'),
	//表格
	app_table('\ue608'),
	//订单
	app_order('\ue602')
	;

	AppIcon(char character) {
		this.character = character;
	}

	@Override
	public String key() {
		// Renaming a constant changes its key and breaks every token written with the old name.
		return name().replace('_', '-');
	}

	@Override
	public char character() {
		return character;
	}

	/**
	 * The glyph's character in the font; fixed per constant by the constructor.
	 */
	private char character;
}
