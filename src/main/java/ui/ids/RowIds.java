/*
 * Holds rowIds, a public array of two int identifiers.
 */
package ui.ids;

public class RowIds {

  public static final int[] rowIds = {2131362489, 2131362490};

}
