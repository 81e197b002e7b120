/*
 * Serializable named option group, holding the option strings a user can pick from.
 */
package selrobex.Mcdonalds.Entitys;

import java.io.Serializable;

/**
 * 食品选项
 *
 */
public class FoodOption implements Serializable {

  public String name;
  public String[] options;

  private static final long serialVersionUID = 2009L;

}
