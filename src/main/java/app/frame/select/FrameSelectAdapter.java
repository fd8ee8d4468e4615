/*
 * Lists frames to pick from in a RecyclerView, loading each thumbnail through Glide by frame type,
 * and passes the tapped frame to the selection listener. It keeps no selection state, so every tap
 * reaches the listener, even a second tap on the same row.
 */
package app.frame.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.util.List;

import com.bumptech.glide.Glide;
import app.photo.editor.bean.FrameBean;

public class FrameSelectAdapter extends RecyclerView.Adapter {

  /**
   * Receives the frame the user tapped.
   */
  public interface OnFrameSelectListener {

    void onSelect(FrameBean frame);

  }

  public Context context;

  public List<FrameBean> frames;

  public OnFrameSelectListener listener;

  public FrameSelectAdapter(Context context, List<FrameBean> frames, OnFrameSelectListener listener) {
    this.context = context;
    this.frames = frames;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new FrameSelectHolder(LayoutInflater.from(context).inflate(R.layout.item_select_frame_layout, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    {
      FrameSelectHolder frameSelectHolder = (FrameSelectHolder) holder;
      // frames is non-null here, because getItemCount reports 0 for a null list and no row gets
      // bound.
      FrameBean frameBean = frames.get(i);
      int i2 = frameBean.type;
      int idImage = frameBean.getIconRes();
      String imagePath = frameBean.path;
      if (i2 == 1 && !TextUtils.isEmpty(imagePath)) {
        Glide.with(context).load(imagePath).into(frameSelectHolder.frameImage);
      } else if (i2 == 2 && !TextUtils.isEmpty(imagePath)) {
        Glide.with(context).load("file:///android_asset/" + imagePath).into(frameSelectHolder.frameImage);
      } else {
        Glide.with(context).load(Integer.valueOf(idImage)).into(frameSelectHolder.frameImage);
      }
      // The listener is called with no null check, so the adapter needs one from its constructor;
      // the bean is captured at bind time.
      frameSelectHolder.container.setOnClickListener(view -> this.listener.onSelect(frameBean));
    }
  }

  @Override
  public int getItemCount() {
    List list = frames;
    return list != null ? list.size() : 0;
  }

  class FrameSelectHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;

    public ImageView frameImage;

    public FrameSelectHolder(View view) {
      super(view);
      container = (RelativeLayout) view.findViewById(R.id.llItemFrameContainer);
      frameImage = (ImageView) view.findViewById(R.id.ivItemFrame);
    }
  }

}
