/*
 * Builds a new TwoButtonDialog on each click, titled 奖品信息 with info.prizeInfo as its text. Because
 * prizeInfo is read at click time, later changes to info are shown.
 */
package unnamed;

import android.view.View;

import com.jm.android.jumeiclock.WakeUpSuccActivity;

/**
 * 查看奖品: shows the prize info of the wake-up report.
 */
public class PrizeDialogListener implements DialogButtonListener {
    private final WakeUpSuccActivity act;
    private final WakeUpCountInfo info;

    public PrizeDialogListener(WakeUpSuccActivity act, WakeUpCountInfo info) {
        this.act = act;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        new TwoButtonDialog(act, "奖品信息", info.prizeInfo, "确定", null, "", null).show();
    }
}
