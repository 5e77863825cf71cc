/*
 * Plain holder of one ad's id and image address, filled by listFromJson from JSON text.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One ad from the server's /ads answer.
 */
public class AdItem {
    public String id = "";
    public String imageUrl = "";

    public Object getId() {
        return id;
    }

    /**
     * Parses {"items":[{"id","imageUrl","link"}...]}; null when json is null or not of that form.
     */
    public static ArrayList<AdItem> listFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray arr = new JSONObject(json).getJSONArray("items");
            // An empty items array gives an empty list, not null. Missing id or imageUrl fields
            // become empty strings through optString.
            ArrayList<AdItem> ads = new ArrayList<AdItem>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                AdItem ad = new AdItem();
                ad.id = o.optString("id");
                ad.imageUrl = o.optString("imageUrl");
                ads.add(ad);
            }
            return ads;
        } catch (Exception e) {
            return null;
        }
    }
}
