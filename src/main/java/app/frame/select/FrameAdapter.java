/*
 * Shows the frames offered for a photo in a RecyclerView and applies the one the user taps. Row 0
 * is a placeholder entry drawn in the no-icon view from its icon resource; other rows load a
 * thumbnail by frame type through Glide. A tap on a new row goes straight to the owning
 * FrameScrollLayout, reached through the listener, which must be that layout's AdapterCallback.
 * The tap stores the frame as the layout's current frame and tells the layout's frame-changed
 * listener if one is set. It then marks the row selected and rebinds all rows.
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
import com.dranebex.photoeditor.module.frame.FrameScrollLayout;

import java.util.List;

import com.bumptech.glide.Glide;
import app.photo.editor.bean.FrameBean;
import app.billing.ImageUtils;

public class FrameAdapter extends RecyclerView.Adapter {

        /**
         * Declares no methods. The adapter casts it to FrameScrollLayout.AdapterCallback, so any
         * other implementation fails with a ClassCastException on the first tap.
         */
        public interface OnFrameChangeListener {

        }

        public Context context;

        public List<FrameBean> frames;

        public OnFrameChangeListener listener;

        /**
         * -1 means no frame is picked; row 0 never shows the selection frame even when selected.
         */
        public int selectedPosition = -1;

        public FrameAdapter(Context context, List<FrameBean> frames, OnFrameChangeListener listener) {
            this.context = context;
            this.frames = frames;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.item_icon_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            FrameHolder frameHolder = (FrameHolder) holder;
            // Hidden first so recycled holders drop an earlier row's frame.
            frameHolder.frameSelected.setVisibility(View.GONE);
            if (i > 0 && selectedPosition == i) {
                frameHolder.frameSelected.setVisibility(View.VISIBLE);
            }
            FrameBean frameBean = frames.get(i);
            int i2 = frameBean.type;
            int idImage = frameBean.getIconRes();
            String imagePath = frameBean.path;
            if (i == 0) {
                frameHolder.noIconView.setVisibility(View.VISIBLE);
                frameHolder.iconView.setVisibility(View.GONE);
                frameHolder.noIconView.setImageResource(idImage);
            } else {
                frameHolder.noIconView.setVisibility(View.GONE);
                frameHolder.iconView.setVisibility(View.VISIBLE);
                // type 1: downloaded file, type 2: bundled asset
                if (i2 == 1 && !TextUtils.isEmpty(imagePath)) {
                    Glide.with(context).load(imagePath).into(frameHolder.iconView);
                } else if (i2 == 2 && !TextUtils.isEmpty(imagePath)) {
                    Glide.with(context).load("file:///android_asset/" + imagePath).into(frameHolder.iconView);
                } else {
                    // Used whenever the path is empty or the type is neither 1 nor 2.
                    Glide.with(context).load(Integer.valueOf(idImage)).into(frameHolder.iconView);
                }
            }
            frameHolder.vipIcon.setVisibility(View.GONE);
            // The lock badge shows only for a VIP frame when the user is not VIP and the frame is
            // not unlocked.
            if (frameBean.vip && !ImageUtils.isVip() && !frameBean.unlocked) {
                frameHolder.vipIcon.setVisibility(View.VISIBLE);
            }
            frameHolder.container.setOnClickListener(view -> {
                if (selectedPosition == i) {
                    return;
                }
                FrameScrollLayout.AdapterCallback callback = (FrameScrollLayout.AdapterCallback) listener;
                FrameScrollLayout layout = callback.owner;
                // Set before the listener runs, so the listener can read currentFrame and find the
                // new frame.
                layout.currentFrame = frameBean;
                if (FrameScrollLayout.getOnFrameChangedListener(layout) != null) {
                    FrameScrollLayout.getOnFrameChangedListener(callback.owner).onChanged(frameBean);
                }
                selectedPosition = i;
                // Full refresh so the frame highlight moves to the tapped row.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            List list = frames;
            return list != null ? list.size() : 0;
        }

        class FrameHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public ImageView vipIcon;
            public ImageView iconView;
            public ImageView noIconView;
            public RelativeLayout frameSelected;

            public FrameHolder(View view) {
                super(view);
                container = (RelativeLayout) view.findViewById(R.id.llItemContainer);
                vipIcon = (ImageView) view.findViewById(R.id.ivItemVip);
                iconView = (ImageView) view.findViewById(R.id.ivItemIcon);
                noIconView = (ImageView) view.findViewById(R.id.ivItemNoIcon);
                frameSelected = (RelativeLayout) view.findViewById(R.id.rlItemFrameSelected);
            }
        }
    }
