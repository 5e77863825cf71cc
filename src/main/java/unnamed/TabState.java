/*
 * One static int shared by every caller; nothing here checks its range.
 */
package unnamed;

/**
 * The tab last tapped in any tab bar, 0 to 4 in the order index, search, category, cart, more.
 */
public class TabState {
    public static int currentTab = 0;
}
