/*
 * Applies the chosen categories when the dialog is confirmed. It fills Main.filteredItems with the
 * selected foods plus the foods of each chosen category, skipping duplicates, and sorts them by
 * code number. It then makes the adapter show that list and reveals the filter label. With nothing
 * chosen, nothing changes.
 */
package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.view.View;

import selrobex.Mcdonalds.Entitys.FoodItem;

import java.util.Collections;
import java.util.List;

class FilterConfirmListener implements DialogInterface.OnClickListener {

	FilterConfirmListener(FilterButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (parent.activity.categoryIds.size() > 0) {
			parent.activity.filtered = true;
			parent.activity.filteredItems.clear();
			// Foods already in selectedItems go in first, so they are included whichever
			// categories are chosen; contains checks by equals.
			for (FoodItem foodItem : parent.activity.selectedItems) {
				if (!parent.activity.filteredItems.contains(foodItem)) {
					parent.activity.filteredItems.add(foodItem);
				}
			}
			for (int i = 0; i < parent.activity.categoryIds
					.size(); ++i) {
				// categoryIds holds positions in the sorted categoryNames, so position 2 maps to
				// the third name, and categoryMap supplies that name's foods.
				String labelTitle = parent.activity.categoryNames
						.get(parent.activity.categoryIds
								.get(i).intValue());
				List<FoodItem> labelFoods = parent.activity.categoryMap
						.get(labelTitle);
				for (FoodItem foodItem : labelFoods) {
					if (!parent.activity.filteredItems.contains(foodItem)) {
						parent.activity.filteredItems.add(foodItem);
					}
				}
			}
			Collections.sort(parent.activity.filteredItems,
					new FilteredFoodComparator(this));
			// Shares the list object, so the adapter shows filteredItems directly.
			parent.activity.shownItems = parent.activity.filteredItems;
			parent.activity.adapter.notifyDataSetChanged();
			parent.activity.filterText.setVisibility(View.VISIBLE);
		}
	}

	final FilterButtonListener parent;
}
