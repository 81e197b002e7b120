/*
 * Builds the order summary dialog for Main's selected items. Quantities held in sortOrder are
 * summed per tag, the tags are listed alphabetically one per line, and the title shows Main's
 * total price and saving. The clear, back and show-images buttons hand off to three listeners,
 * each of which holds this object to reach main.
 */
package selrobex.Mcdonalds;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import selrobex.Mcdonalds.Entitys.FoodItem;

class OrderSummaryListener implements View.OnClickListener
{
	final Main main;

	OrderSummaryListener(Main main)
	{
		this.main=main;
	}

	@Override
	public void onClick(View v)
	{
		com.umeng.a.f.b(main, "viewSelected");
		if(main.selectedItems.size()==0)
		{
			Toast.makeText(main, "还没有选中呢？！", Toast.LENGTH_SHORT).show();
			return;
		}

		// tagCounts sums sortOrder per tag, and tagNames records each tag once, on first sight,
		// for sorting. For example, quantities 1 and 2 under one tag show "X 3份".
		HashMap<String, Integer> tagCounts=new HashMap<String, Integer>();
		ArrayList<String> tagNames=new ArrayList<String>();
		for(FoodItem item : main.selectedItems)
		{
			for (String tag : item.tags)
			{
				if(tagCounts.containsKey(tag))
				{
					tagCounts.put(tag,tagCounts.get(tag)+item.sortOrder);
				}
				else
				{
					tagCounts.put(tag,item.sortOrder);
					tagNames.add(tag);
				}
			}
		}
		// Sorting uses String's natural order by UTF-16 code unit, not locale collation.
		Collections.sort(tagNames);
		StringBuilder sb=new StringBuilder();
		for (String tag : tagNames)
		{
			sb.append(tag);
			// A total of 1 shows the bare tag; larger totals get the count appended.
			if(tagCounts.get(tag)>1)
			{
				sb.append(" X ");
				sb.append(tagCounts.get(tag));
				sb.append("份");
			}
			sb.append("\n");
		}
		// Math.max keeps the length at 0 when no selected item has tags.
		sb.setLength(Math.max(0, sb.length() - 1)); // 去掉最后的换行
		AlertDialog.Builder builder=new AlertDialog.Builder(main);
		// totalPrice and totalSaving come from Main; both are formatted to two decimals.
		builder.setTitle("总计："+new DecimalFormat("￥#0.00").format(main.totalPrice)+"\n省："+new DecimalFormat("￥#0.00").format(main.totalSaving));
		builder.setMessage(sb.toString());
		builder.setPositiveButton("清空",new ClearOrderListener(this));
		builder.setNeutralButton("返回",new BackListener(this));
		builder.setNegativeButton("显示图片",new ShowImagesListener(this));
		builder.create().show();
	}
}
