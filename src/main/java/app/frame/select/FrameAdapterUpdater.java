/*
 * Receives a Boolean from an RxJava stream and, only when it is true, logs the event and asks
 * FrameSelectView to rebuild its adapter.
 */
package app.frame.select;

import android.util.Log;

import com.dranebex.photoeditor.module.frame.FrameSelectView;

import io.reactivex.functions.Consumer;

public class FrameAdapterUpdater implements Consumer {


    public final FrameSelectView view;


    public FrameAdapterUpdater(FrameSelectView view) {
        this.view = view;
    }

    @Override
    public void accept(Object t) {
        Boolean flag = (Boolean) t;
        // A null or false value means no frames were added, so the adapter is left untouched.
        if (flag != null && flag) {
            Log.d("Frame select view", "Load local frames set adapter ");

            FrameSelectView.refreshAdapter(view);
        }
    }
}
