/*
 * Handles a click on a god button. It reads the GodInfo stored on the view under tag_godinfo and
 * passes it, with the fromWhere code, to selectGod. When the tag is missing or has an empty godId,
 * it shows a toast instead.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.jumeicliocks.R;

/**
 * 男神按钮的点击事件
 */
public class GodInfoClickListener implements View.OnClickListener {
    int fromWhere = 0;

    /**
     * fromWhere is passed on to selectGod, and only 3 opens the god home after
     * selecting.
     */
    public GodInfoClickListener(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    private void showGodInfo(View v, GodInfo god) {
        // A null tag or an empty godId stops here, so selectGod never runs without an id.
        if (null == god || TextUtils.isEmpty(god.godId)) {
            ToastUtil.makeToast(v.getContext(), "找不到男神信息", Toast.LENGTH_SHORT).show();
            return;
        }
        god.selectGod(v.getContext(),fromWhere);
    }

    @Override
    public void onClick(View v) {
        GodInfo gi = (GodInfo) v.getTag(R.id.tag_godinfo);
        showGodInfo(v, gi);
    }
}
