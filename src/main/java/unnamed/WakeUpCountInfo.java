/*
 * A plain holder; all five fields start as "", so a field nobody sets reads as "" instead of null.
 */
package unnamed;

/**
 * The server's answer to a wake-up report: the god's rank, its wake-up count, the user's fan rank
 * and, when the report won something, the prize texts.
 */
public class WakeUpCountInfo {
    public String godRank = "";
    public String wakeUpCount = "";
    public String fansRank = "";
    public String prizeMessage = "";
    public String prizeInfo = "";
}
