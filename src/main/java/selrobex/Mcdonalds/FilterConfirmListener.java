package selrobex.Mcdonalds;

import android.content.DialogInterface;
import android.view.View;

import selrobex.Mcdonalds.Entitys.FoodItem;

import java.util.Collections;
import java.util.List;

class FilterConfirmListener implements DialogInterface.OnClickListener {

	FilterConfirmListener(FilterButtonListener paramFilterButtonListener) {
		this.parent = paramFilterButtonListener;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// With nothing ticked, confirming leaves the current list and filter bar unchanged.
		if (parent.activity.selectedFilters.size() > 0) {
			parent.activity.filterActive = true;
			parent.activity.filteredFoods.clear();
			for (FoodItem foodItem : parent.activity.allFoods) {
				if (!parent.activity.filteredFoods.contains(foodItem)) {
					parent.activity.filteredFoods.add(foodItem);
				}
			}
			for (int i = 0; i < parent.activity.selectedFilters
					.size(); ++i) {
				String labelTitle = parent.activity.filterLabels
						.get(parent.activity.selectedFilters
								.get(i).intValue());
				List<FoodItem> labelFoods = parent.activity.filterGroups
						.get(labelTitle);
				// The contains check stops a food in several labels from being added twice.
				for (FoodItem foodItem : labelFoods) {
					if (!parent.activity.filteredFoods.contains(foodItem)) {
						parent.activity.filteredFoods.add(foodItem);
					}
				}
			}
			// Ordered by code number, the same rule as the unfiltered list.
			Collections.sort(parent.activity.filteredFoods,
					new FilteredFoodComparator(this));
			// Shares the list object, so the adapter shows filteredFoods directly.
			parent.activity.displayedFoods = parent.activity.filteredFoods;
			parent.activity.adapter.notifyDataSetChanged();
			parent.activity.filterBar.setVisibility(View.VISIBLE);
		}
	}

	final FilterButtonListener parent;
}
