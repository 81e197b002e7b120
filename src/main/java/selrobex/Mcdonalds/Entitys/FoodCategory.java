/*
 * Serializable menu category holding a title, its tag strings and a list of food options.
 */
package selrobex.Mcdonalds.Entitys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 食品分类
 *
 */
public  class FoodCategory implements Serializable {

  public ArrayList<FoodOption> items;
  public String[] tags;  // 标签
  public String title;

  private static final long serialVersionUID = 2009L;

}
