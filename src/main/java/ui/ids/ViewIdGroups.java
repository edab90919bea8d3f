/*
 * Groups int identifiers into two public arrays: two label ids and four button ids.
 */
package ui.ids;

public class ViewIdGroups {

  public static final int[] labelIds = {
          2131362478, 2131362479
  };

  public static final int[] buttonIds = {
          2131362484, 2131362485, 2131362486,
          2131362487
  };

}
