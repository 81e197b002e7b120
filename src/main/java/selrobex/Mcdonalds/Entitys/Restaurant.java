/*
 * Plain serializable record for one restaurant, holding location, distance and service flags, with
 * no behaviour of its own.
 */
package selrobex.Mcdonalds.Entitys;

import java.io.Serializable;

/**
 * 一家餐厅
 */
public class Restaurant implements Serializable {

  public String id;
  public int type;
  public String name;
  public String price;
  public String city;
  public int count;
  public String rating;
  public String address;
  public String phone;
  public boolean open24h;
  public boolean hasCar;
  public boolean hasCafe;
  public boolean hasCheck;
  public double longitude;
  public double latitude;
  public double distance;  // 与当前位置的距离，米

  /**
   * Changing this value makes Restaurant data serialized earlier unreadable.
   */
  private static final long serialVersionUID = 2009L;

}
