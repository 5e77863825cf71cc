/*
 * Wraps a raw list that callers cast according to what they put in. fromJson fills it with
 * GodInfo, while RankingAdsLoader builds it directly from AdItem.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a server list: GodInfo items from /gods/ranking, or AdItem items for the ads.
 */
public class RankingResult {
    /**
     * A raw ArrayList, so nothing checks the element type; getItems hands back this same list.
     */
    private final ArrayList items;

    public RankingResult(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Parses {"page","hasMore","items":[{"id","name","intro","wakeupCount","rank","rankChange",
     * "avatarUrl"}...]}; null when json is null or not of that form. The wake-up count goes to
     * wakeupText and the rank change to rankChange, the fields the list rows show.
     */
    public static RankingResult fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Only items is read; page and hasMore are ignored. A missing items array throws, and
            // the method then returns null.
            JSONArray arr = new JSONObject(json).getJSONArray("items");
            ArrayList<GodInfo> gods = new ArrayList<GodInfo>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                GodInfo god = new GodInfo();
                // id is required: getString throws on a missing id and the whole page is
                // discarded. The other fields fall back to defaults, "" from optString and 0 from
                // optInt.
                god.godId = o.getString("id");
                god.godName = o.optString("name");
                god.godIntro = o.optString("intro");
                god.photoUrl = o.optString("avatarUrl");
                // For a wakeupCount of 12 this gives 已叫醒12人; a missing count gives 已叫醒0人.
                god.wakeupText = "已叫醒" + o.optInt("wakeupCount") + "人";
                // A rankChange of -3 gives "-3"; a missing one gives "0".
                god.rankChange = String.valueOf(o.optInt("rankChange"));
                gods.add(god);
            }
            return new RankingResult(gods);
        } catch (Exception e) {
            return null;
        }
    }
}
