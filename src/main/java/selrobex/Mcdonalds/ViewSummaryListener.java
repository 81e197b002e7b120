/*
 * Shows a summary dialog for ViewImages' selected coupons, listing tags sorted one per line, with
 * a count when their total quantity exceeds one, under a title with totalPrice. The clear and
 * close buttons go to ClearSelectionListener and CloseSummaryListener. An empty selection gives
 * only a toast.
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

class ViewSummaryListener implements View.OnClickListener
{
	final ViewImages viewImages;

	ViewSummaryListener(ViewImages viewImages)
	{
		this.viewImages = viewImages;
	}

	@Override
	public void onClick(View arg0)
	{
		if (viewImages.selectedList.size() == 0)
		{
			Toast.makeText(viewImages, "还没有选中呢？！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Sums quantities per tag; tagNames holds each tag once for sorting. For example, one tag
			// on items with quantities 1 and 2 shows "X 3份".
			HashMap<String, Integer> tagCounts=new HashMap<String, Integer>();
			ArrayList<String> tagNames=new ArrayList<String>();
			for(FoodItem item : viewImages.selectedList)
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
			// Tags sort in String's natural order by UTF-16 code unit, not by locale.
			Collections.sort(tagNames);
			StringBuilder sb=new StringBuilder();
			for (String tag : tagNames)
			{
				sb.append(tag);
				if(tagCounts.get(tag)>1)
				{
					sb.append(" X ");
					sb.append(tagCounts.get(tag));
					sb.append("份");
				}
				sb.append("\n");
			}
			// Math.max keeps an empty builder, from items without tags, at length 0 instead of
			// going negative.
			sb.setLength(Math.max(0, sb.length() - 1)); // 去掉最后的换行
			AlertDialog.Builder builder=new AlertDialog.Builder(viewImages);
			// The title shows only the total price; unlike the order summary, it has no saving
			// line.
			builder.setTitle("总计："+new DecimalFormat("￥#0.00").format(viewImages.totalPrice));
			builder.setMessage(sb.toString());
			builder.setPositiveButton("清空",new ClearSelectionListener(this));
			builder.setNeutralButton("关闭",new CloseSummaryListener(this));
			builder.create().show();
		}
	}
}
