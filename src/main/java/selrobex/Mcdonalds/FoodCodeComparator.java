/*
 * Orders FoodItem objects for a ShowImagesListener by the number after the first character of
 * their code, in the same way as FilteredFoodComparator.
 */
package selrobex.Mcdonalds;

import selrobex.Mcdonalds.Entitys.FoodItem;

import java.util.Comparator;

class FoodCodeComparator implements Comparator {
  final ShowImagesListener parent;

  FoodCodeComparator(ShowImagesListener parent) {
    this.parent = parent;
  }

  @Override
  public int compare(Object arg0, Object arg1) {
	return compareFoods((FoodItem)arg0, (FoodItem)arg1);
  }
  
  public int compareFoods(FoodItem food1, FoodItem food2) {
	return Integer.signum((parseCodeNumber(food1.code) - parseCodeNumber(food2.code)));
  }
  
  private int parseCodeNumber(String code) {
    // Only the first character is dropped, so B0003 sorts before A0007; non-digits after it make
    // parseInt throw NumberFormatException.
    return Integer.parseInt(code.substring(1));
  }

}
