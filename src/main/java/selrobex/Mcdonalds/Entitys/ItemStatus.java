package selrobex.Mcdonalds.Entitys;

public class ItemStatus {

  /**
   * New items start not failed, with an empty note.
   */
  public Boolean failed = false;
  public String note = ""; // 说明

}
