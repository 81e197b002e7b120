package selrobex.Mcdonalds.Entitys;

import java.util.Comparator;

public class StoreComparator implements Comparator {
  @Override
  public int compare(Object o1, Object o2) {
    return compareStores((Restaurant) o1, (Restaurant) o2);
  }

  /**
   * Ascending distance, nearest first. It compares rather than subtracts, so fractions of a
   * metre order correctly.
   */
  public int compareStores(Restaurant store1, Restaurant store2) {
    if (store1.distance == store2.distance) {
      return 0;
    }
    return (store1.distance > store2.distance) ? 1 : -1;
  }
}
