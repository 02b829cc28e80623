/*
 * Finishes one click off the caller's thread. It queues a ClickProcessor through TaskExecutor when
 * the processor holds data. For status 11 or 21 with the slot's "click_to_track" pref at 1, it
 * marks the pname through markTracked. It always ends by passing the data to ImpressionTracker
 * with type 3.
 */
package com.online.sdk.balinter;

import com.online.sdk.gp.SDKData;

final class ClickThread extends Thread {

    final ClickTracker owner;
    final SDKData data;

    ClickThread(ClickTracker owner, SDKData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        ClickProcessor processor = new ClickProcessor(owner.context, data);
        if (null != processor.data) {
            String pname = processor.data.getPname();
            TaskExecutor.execute(new ClickRunnable(processor, pname));
        }
        ClickRecorder recorder = ClickRecorder.getInstance(owner.context);
        int status = recorder.getStatus(data, -1);
        if (status == 11 || status == 21) {
            try {
                // The pref defaults to 0, so markTracked runs only when the flag was stored as 1
                // for this slot.
                int flag = PrefsHelper.getInt(owner.context, data.getSlotId() + "click_to_track", 0);
                if (flag == 1) {
                    recorder.markTracked(data.getPname(), false);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        ImpressionTracker.getInstance(owner.context).track(data, 3);
    }
}
