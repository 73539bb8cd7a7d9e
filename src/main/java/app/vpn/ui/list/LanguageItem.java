/*
 * Holds the two display texts of one language row.
 */
package app.vpn.ui.list;

public class LanguageItem {

  public String title;
  public String subtitle;

  public LanguageItem(String title, String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }
}
