package com.fenrinor.pay;

import android.app.Dialog;

// 充值卡充值对话框；其部件为 PayButtonListener、CancelClickListener、DenominationSpinnerListener。
// Only the dialog its cancel button closes is used by the code.
class RechargeDialog {
	Dialog dialog;
}
