/*
 * Renders a ranked list of GodInfo rows, each with a photo, name, wake-up text, rank, rank-change
 * badge, a listen button that reflects download and playback state, and a select button. Each time
 * a row is bound, the adapter registers itself as that GodInfo's listener. Download and playback
 * callbacks then call notifyDataSetChanged so every visible row redraws from current state.
 * Download start, finish and failure also show toasts, and a failure with no network opens the
 * network settings instead. Row views are recycled through a GodViewHolder kept in a view tag, and
 * only the last row shows the disclaimer and, when ads are set, the ad strip.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.widget.AdsLinearLayout;
import com.jm.android.jumeiclock.widget.RankLayout;

import java.util.ArrayList;
import java.util.List;

public class GodListAdapter extends ImageListAdapter implements GodInfoListener {
    /**
     * Holds GodInfo objects, since getGod casts each element. The constructor keeps the caller's
     * list rather than a copy, so addItems appends to that same list.
     */
    protected List items;
    public List ads;
    /**
     * Starts at -1 until setSelectedPosition stores a value and refreshes the list.
     */
    protected int selectedPosition = -1;

    public GodListAdapter(Activity activity, ArrayList items) {
        super(activity);
        this.items = items;

    }

    /**
     * The position must lie in 0..getCount()-1, or the list throws. An element that is not a
     * GodInfo throws ClassCastException.
     */
    public GodInfo getGod(int position) {
        return (GodInfo) items.get(position);
    }

    @Override
    public void onGodUpdated(GodInfo god) {
        // Any change to a GodInfo triggers a full refresh rather than a redraw of just its row.
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadProgress(GodInfo god, int progress) {
        notifyDataSetChanged();
    }

    public void setAds(List ads) {
        // Swapping the ad list refreshes the rows so the last row gains or drops its ad strip.
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public void addItems(ArrayList more) {
        // The new rows go after the existing ones, so earlier positions and ranks do not shift.
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadStarted(GodInfo god) {
        ToastUtil.makeToast(activity, "正在下载"
                + god.godName + "的起床铃声",
                Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    @Override
    public ProgressCallback getProgressCallback(int position) {
        return getGod(position);
    }

    @Override
    public void onDownloadFinished(GodInfo god) {
        ToastUtil.makeToast(activity,
                god.godName + "的起床铃声下载完成",
                Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadFailed(GodInfo god) {
        // With no network the user is sent to system settings and no toast appears. This callback
        // does not call notifyDataSetChanged, unlike the other download callbacks.
        if (!NetworkStateUtils.isNetworkAvailable(activity)) {
            NetworkStateUtils.openNetworkSettings(activity);
        } else {
            ToastUtil.makeToast(activity, god.godName
                    + "的起床铃声下载失败，请检查文件格式", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlaybackChanged(GodInfo god) {
        notifyDataSetChanged();
    }

    private ItemTouchListener touchListener;

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }


    @Override
    public Object getItem(int position) {
        return getGod(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so IDs stay valid only while rows are appended, as
        // addItems does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GodViewHolder holder;

        // A new view is inflated only when none is offered for reuse. The holder sits under
        // tag_viewholder so that tag_godinfo can carry the bound item separately.
        if (convertView == null) {
            holder = new GodViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.god_list_item,
                    null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.iconBg = (ImageView) convertView.findViewById(R.id.icon_bg);
            holder.nameText = (TextView) convertView.findViewById(R.id.god_name_txt);
            holder.wakeupCountText = (TextView) convertView.findViewById(R.id.wakeup_count);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_tv);
            holder.rankLayout = (RankLayout) convertView.findViewById(R.id.rank_layout);
            holder.listenButton = (ImageView) convertView.findViewById(R.id.try_listen_btn);
            holder.selectButton = (Button) convertView.findViewById(R.id.icon_select_god);
            holder.adsLayout = (AdsLinearLayout) convertView.findViewById(R.id.bottom_ads_layout);
            holder.selectedArrow = (ImageView) convertView.findViewById(R.id.select_god_right_arrow_imgv);
            holder.disclaimerText = (TextView) convertView.findViewById(R.id.disclaimer_tv);
            holder.disclaimerText.setOnClickListener(new DisclaimerClickListener(this));
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (GodViewHolder) convertView
                    .getTag(R.id.tag_viewholder);
        }
        // Listeners and tags are set again on every bind because a recycled view may still carry
        // the previous item's GodInfo and handlers.
        convertView.setOnTouchListener(touchListener);
        GodInfo god = getGod(position);
        loadImage(holder.icon, god.getPhotoUrl(), position);
        // Registering here sends this item's download and playback callbacks to this adapter,
        // which refreshes the rows.
        god.setListener(this);
        convertView.setTag(R.id.tag_godinfo, god);
        // The row and its select button each get their own listener, built with different codes,
        // and both read the GodInfo from tag_godinfo.
        convertView.setOnClickListener(new GodInfoClickListener(2));
        holder.selectButton.setTag(R.id.tag_godinfo, god);
        holder.selectButton.setOnClickListener(new GodInfoClickListener(3));
        holder.nameText.setText(god.godName);
        holder.wakeupCountText.setText(god.wakeupText);
        holder.listenButton.setTag(god);
        holder.listenButton.setOnClickListener(new ListenClickListener());
        // Ranks are 1-based by position, so the first row shows 1.
        holder.rankLayout.setRank(position + 1);
        try {
            // rankChange is a string. For "3", the badge gets the rise background, the text "3"
            // and the up arrow. For "-2", it gets the drop background, the text "2" with the minus
            // removed and the down arrow. For "0", the badge is hidden.
            int rankChange = Integer.parseInt(god.rankChange);
            if (rankChange != 0) {
                ImageView rankChangeBg = (ImageView) convertView.findViewById(R.id.rank_change_bg_imgv);
                TextView rankCount = (TextView) convertView.findViewById(R.id.rank_change_count_tv);
                ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow_imgv);
                rankChangeBg.setVisibility(View.VISIBLE);
                rankCount.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.VISIBLE);
                if (rankChange > 0) {
                    rankChangeBg.setBackgroundResource(R.drawable.rise_bg);
                    rankCount.setText(String.valueOf(rankChange));
                    arrow.setImageResource(R.drawable.upper_arrow);
                } else {
                    rankChangeBg.setBackgroundResource(R.drawable.drop_bg);
                    rankCount.setText(String.valueOf(rankChange).replace("-", ""));
                    arrow.setImageResource(R.drawable.down_arrow);
                }
            } else {
                // Hiding the badge here is needed because a recycled view may still show the
                // previous row's badge.
                convertView.findViewById(R.id.rank_change_bg_imgv).setVisibility(View.GONE);
                convertView.findViewById(R.id.rank_change_count_tv).setVisibility(View.GONE);
                convertView.findViewById(R.id.arrow_imgv).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A null or non-numeric rankChange makes parseInt throw, and the badge is hidden the
            // same way as for zero.
            convertView.findViewById(R.id.rank_change_count_tv).setVisibility(View.GONE);
            convertView.findViewById(R.id.rank_change_bg_imgv).setVisibility(View.GONE);
            convertView.findViewById(R.id.arrow_imgv).setVisibility(View.GONE);
        }

        switch (god.getState(activity)) {
            case 0: // loading
                holder.progressText.setVisibility(View.VISIBLE);
                // During loading, the progress text shows the percentage, for example "45%".
                holder.progressText.setText(god.getProgress() + "%");
                holder.listenButton.setImageResource(R.drawable.audio_loading);
                break;
            case 1: // loaded
                holder.progressText.setVisibility(View.GONE);
                holder.listenButton.setImageResource(R.drawable.audio_pausing_normal);
                break;
            case 2: // playing
                holder.progressText.setVisibility(View.GONE);
                holder.listenButton.setImageResource(R.drawable.audio_playing);
                break;
            // Any unknown state is drawn the same way as loaded.
            default:
                holder.progressText.setVisibility(View.GONE);
                holder.listenButton.setImageResource(R.drawable.audio_pausing_normal);
                break;
        }

        // A selected row shows "已选" and the arrow. Other rows show the select drawable and "选他",
        // and their arrow is INVISIBLE, so its space stays reserved.
        if (god.isSelected(activity)) {
            // A transparent colour clears the select-button drawable.
            holder.selectButton.setBackgroundColor(Color.TRANSPARENT);
            holder.selectButton.setText("已选");
            holder.selectedArrow.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setBackgroundResource(R.drawable.select_god_icon);
            holder.selectButton.setText("选他");
            holder.selectedArrow.setVisibility(View.INVISIBLE);

        }

        // The disclaimer's visibility is set on every bind so that a reused former last row hides
        // it again. The footer image comes from the inherited footerImageRes field.
        if (position == this.getCount() - 1) {
            holder.disclaimerText.setVisibility(View.VISIBLE);
            holder.disclaimerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, footerImageRes);
        } else {
            holder.disclaimerText.setVisibility(View.GONE);
        }
        // Ads appear only under the last row and only when ads is non-empty. Other rows remove ad
        // views so a recycled former last row drops them.
        if (this.ads != null && !this.ads.isEmpty() && position == this.getCount() - 1) {
            holder.adsLayout.setVisibility(View.VISIBLE);
            // The ads are added on each bind of the last row, under the placement key
            // "clock_list_bottom".
            holder.adsLayout.addAds(ads, "clock_list_bottom");
        } else {
            holder.adsLayout.removeAllViews();
            holder.adsLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

}
