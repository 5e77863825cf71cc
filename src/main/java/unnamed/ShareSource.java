/*
 * Plain public fields set by whoever starts a share; either one may be null.
 */
package unnamed;

/**
 * The analytics category and page name of a share.
 */
public class ShareSource {
    public String category;
    public String pageName;
}
