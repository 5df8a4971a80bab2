/*
 * Static-only holder; the private constructor blocks instances.
 */
package com.fenrinor.pay;

// 充值卡面额：当前选中的面额（DenominationSpinnerListener 设置，PayButtonListener 读取）
final class Denomination {
	static int selectedAmount = 0;

	private Denomination() {
	}
}
