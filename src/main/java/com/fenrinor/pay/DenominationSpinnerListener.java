/*
 * Reacts to a spinner selection by turning the chosen item's text black and copying the matching
 * entry of the supplied amounts array into the static Denomination.selectedAmount.
 * PayButtonListener reads that value when it starts a payment. When nothing is selected, it shows
 * a short toast and leaves the amount unchanged.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

final class DenominationSpinnerListener implements AdapterView.OnItemSelectedListener
{
	/**
	 * Indexed by spinner position; positions 0 through 6 read from it, so a selected position at
	 * or past the array's length throws.
	 */
	final int []amountValue;
	final Context context;

	DenominationSpinnerListener(int amounts[], Context context)
	{
		super();
		amountValue = amounts;
		this.context = context;
	}

	public void onItemSelected(AdapterView parent ,View view, int position,long id)
	{
		try
		{
			// The cast sits inside the try, so a view that is not a TextView only logs a stack
			// trace and the amount below is still updated.
			TextView textview = (TextView) view;
			if (textview != null)
			{
				textview.setTextColor(Color.parseColor("#000000"));
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		// Positions above 6 keep the previous selectedAmount; for example position 2 with amounts
		// {10, 20, 30} stores 30.
		switch (position)
		{
			case 0 :
				Denomination.selectedAmount = amountValue[0];
				break;
			case 1 :
				Denomination.selectedAmount = amountValue[1];
				break;
			case 2 :
				Denomination.selectedAmount = amountValue[2];
				break;
			case 3 :
				Denomination.selectedAmount = amountValue[3];
				break;
			case 4 :
				Denomination.selectedAmount = amountValue[4];
				break;
			case 5 :
				Denomination.selectedAmount = amountValue[5];
				break;
			case 6 :
				Denomination.selectedAmount = amountValue[6];
				break;
			default :
				break;
		}
		
	}

	public void onNothingSelected(AdapterView parent)
	{
		Toast.makeText(context, "\u8BF7\u6309\u5145\u503C\u5361\u9009\u62E9\u76F8\u5e94\u9762\u989d", Toast.LENGTH_SHORT).show();
	}
}
