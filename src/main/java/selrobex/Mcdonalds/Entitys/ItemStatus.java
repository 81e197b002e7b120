package selrobex.Mcdonalds.Entitys;

public class ItemStatus {

  /**
   * New items start disabled with an empty note.
   */
  public Boolean enabled = false;
  public String note = ""; // 说明

}
