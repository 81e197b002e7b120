/*
 * Serializable menu snapshot with an id, a title, its food list, a validity date, an availability
 * flag and a map from string keys to prices.
 */
package selrobex.Mcdonalds.Entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
* 菜单快照
 */
public class MenuSnapshot implements Serializable {
  public String id;
  public String title;
  public ArrayList<FoodItem> foods;
  public Date validUntil;
  public boolean available;
  public HashMap<String, Double> prices;


  private static final long serialVersionUID = 2009L;
}
