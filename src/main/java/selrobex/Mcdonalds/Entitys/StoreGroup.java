/*
 * Serializable titled group of Restaurant stores, together with the time it was last updated.
 */
package selrobex.Mcdonalds.Entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class StoreGroup implements Serializable {

  public ArrayList<Restaurant> stores;
  public String title;
  public Date updatedAt;

  private static final long serialVersionUID = 2009L;

}
