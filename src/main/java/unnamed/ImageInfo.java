/*
 * Plain mutable record for one share, filled field by field by callers; nothing here checks that
 * any field is set.
 */
package unnamed;

/**
 * What a share carries: its texts, the page it points to, its picture (address and bundled
 * drawables) and where it was shared from.
 */
public class ImageInfo {
    public String title;
    public String content;
    public String targetUrl;
    public String imageUrl;
    public int wechatThumbRes;
    public int imageRes;
    public int weiboThumbRes;
    public ShareSource source;
}
