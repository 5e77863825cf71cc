/*
 * Plain holder whose fields default to empty strings rather than null.
 */
package unnamed;

/**
 * One downloaded wake-up audio of a god, as GodAudioRepository stores it.
 */
public class AudioItem {
    public String godId = "";
    public String title = "";
    public String filePath = "";
}
