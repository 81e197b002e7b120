/*
 * Serializable record for one food, with price, rating, stock, sort order and tags, plus a helper
 * that names its cached image file.
 */
package selrobex.Mcdonalds.Entitys;

import com.daldelor.common.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个食品实体
 *
 */
public class FoodItem implements Serializable {

  public String imageUrl;
  public String name;
  public String code;  // 首字母加数字编号，如S0015
  public double rating;
  public double price;
  public int sortOrder;
  public ArrayList<String> tags;  // 标签
  public int stock;

  /**
   * Hashes the bytes of imageUrl with CommonUtil.MD5 and appends .jpg, so the file name comes from
   * the URL rather than the food's name or code.
   */
  public String imageFileName() {
    return CommonUtil.MD5(imageUrl.getBytes()) + ".jpg";
  }

  private static final long serialVersionUID = 2009L;

}
