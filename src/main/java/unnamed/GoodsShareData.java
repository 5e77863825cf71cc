/*
 * Serializable value passed to the share screen as an intent extra. The three core fields are
 * fixed at construction, while the icon fields are public and set afterwards.
 */
package unnamed;

import java.io.Serializable;

/**
 * What the share screen shares: type "1" is Sina weibo and "2" Tencent weibo, the text, and the
 * image address; the icon comes from iconUrl or, when iconResCount is above 0, from iconResId.
 */
public class GoodsShareData implements Serializable {
    /**
     * A fixed serial version, so an instance serialized and read back by this class matches.
     */
    private static final long serialVersionUID = 1L;

    private String shareType;
    private String description;
    private String goodsUrl;
    public String iconUrl;
    public int iconResCount;
    public int iconResId;

    public GoodsShareData(String shareType, String description, String goodsUrl) {
        this.shareType = shareType;
        this.description = description;
        this.goodsUrl = goodsUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public String getDescription() {
        return description;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }
}
