package selrobex.Mcdonalds.Entitys;

import java.util.Comparator;

public class StoreComparator implements Comparator {
  @Override
  public int compare(Object o1, Object o2) {
    return compareStores((Restaurant) o1, (Restaurant) o2);
  }

  /**
   * Ascending sortOrder. It compares rather than subtracts, so any int values order correctly.
   */
  public int compareStores(Restaurant store1, Restaurant store2) {
    if (store1.sortOrder == store2.sortOrder) {
      return 0;
    }
    return (store1.sortOrder > store2.sortOrder) ? 1 : -1;
  }
}
