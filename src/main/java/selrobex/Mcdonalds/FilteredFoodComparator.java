/*
 * Orders FoodItem objects by the number after the first character of their code;
 * FilterConfirmListener uses it to sort the filtered list.
 */
package selrobex.Mcdonalds;

import selrobex.Mcdonalds.Entitys.FoodItem;

import java.util.Comparator;

class FilteredFoodComparator implements Comparator {
  final FilterConfirmListener parent;

  FilteredFoodComparator(FilterConfirmListener parent) {
    this.parent = parent;
  }


  @Override
  public int compare(Object lhs, Object rhs) {
	return compareFoods((FoodItem)lhs, (FoodItem)rhs);
  }
  
  public int compareFoods(FoodItem food1, FoodItem food2) {
	// For S0015 against S0120 this gives 15 − 120 = −105 and signum −1; the letter is ignored, so
	// A0015 and S0015 compare equal.
	return Integer.signum((parseCodeNumber(food1.code) - parseCodeNumber(food2.code)));
  }
  
  private int parseCodeNumber(String code) {
    return Integer.parseInt(code.substring(1));
  }

}
