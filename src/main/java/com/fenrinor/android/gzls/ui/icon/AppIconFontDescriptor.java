/*
 * Registers iconfont.ttf with Iconify and declares every AppIcon constant as a glyph in it, so
 * their keys resolve in text.
 */
package com.fenrinor.android.gzls.ui.icon;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class AppIconFontDescriptor implements IconFontDescriptor {
	@Override
	public String ttfFileName() {
		return "iconfont.ttf";
	}

	@Override
	public Icon[] characters() {
		return AppIcon.values();
	}
}
