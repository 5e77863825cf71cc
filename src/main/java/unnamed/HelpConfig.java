/*
 * Holds one HTML string for the help page, which callers set and read directly.
 */
package unnamed;

/**
 * The help page's content, shown by HelpHandler.
 */
public class HelpConfig {
    public String helpHtml;
}
