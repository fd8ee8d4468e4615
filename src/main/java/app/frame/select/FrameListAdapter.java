/*
 * Binds a list of FrameBean entries into RecyclerView rows, each showing an icon, an optional
 * group header and a selection marker. Each row loads its icon through Glide from a file path, an
 * asset path or a resource id, depending on the bean's type. Tapping a row that is not already
 * selected stores the frame in the owning FrameSelectScrollLayout. If a frame-selected listener is
 * set, it also stores the frame in the FrameEditActivity, which then loads it. The adapter then
 * records the new position and rebinds every row, so only that row shows the marker.
 */
package app.frame.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;

import java.util.List;

import app.frame.FrameEditFragmentHost;
import app.photo.editor.bean.FrameBean;
import com.bumptech.glide.Glide;

public class FrameListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<FrameBean> items;
    /**
     * Index of the highlighted row; -1 means none, so no row shows the marker until the first tap.
     */
    public int selectedPosition = -1;
    public OnFrameSelectListener listener;

    public FrameListAdapter(Context context, List<FrameBean> items, OnFrameSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FrameViewHolder viewHolder = (FrameViewHolder) holder;

        final FrameBean frame = items.get(position);
        final int type = frame.type;
        final int mipmapId = frame.getIconRes();
        final String path = frame.path;

        // Reset first because row views are recycled; without it, a view reused from the selected
        // row would keep its marker.
        viewHolder.selectedIndicator.setVisibility(View.GONE);
        if (selectedPosition == position) {
            viewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        }

        // 1: local file, 2: asset, otherwise the bundled icon resource
        if (type == 1
            && !TextUtils.isEmpty(path)) {
            Glide.with(context)
                .load(path)
                .into(viewHolder.iconImage);
        } else if (type == 2
            && !TextUtils.isEmpty(path)) {
            String url = "file:///android_asset/".concat(path);
            Glide.with(context)
                .load(url)
                .into(viewHolder.iconImage);
        } else {
            // Also reached for type 1 or 2 when the path is empty, so the bean's icon resource is
            // the fallback.
            Glide.with(context)
                .load(mipmapId)
                .into(viewHolder.iconImage);
        }

        // Only beans that start a group carry a group name, so the header appears once per group
        // and is hidden on every other row.
        if (!TextUtils.isEmpty(frame.getGroupName())) {
            viewHolder.groupNameText.setText(frame.getGroupName());
            viewHolder.groupNameText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.groupNameText.setVisibility(View.GONE);
        }

        // position is captured at bind time; this stays accurate because each selection change
        // calls notifyDataSetChanged, which rebinds all rows.
        viewHolder.frameIconLayout.setOnClickListener(view -> {
            // Tapping the current frame again does nothing, so loadFrame is not repeated for the
            // same frame.
            if (selectedPosition == position) {
                return;
            }

            // Assumes the listener is a FrameSelectScrollLayout.FrameListListener; any other
            // implementation fails with ClassCastException.
            FrameSelectScrollLayout layout = ((FrameSelectScrollLayout.FrameListListener) listener).owner;
            layout.selectedFrame = frame;
            FrameSelectScrollLayout.OnFrameSelectedListener selectedListener = layout.onFrameSelectedListener;
            if (selectedListener != null) {
                // Casts the listener to FrameEditFragmentHost.FrameSelectedListener to reach the
                // activity; any other implementation throws ClassCastException.
                FrameEditActivity activity = ((FrameEditFragmentHost.FrameSelectedListener) selectedListener).owner.activity;
                activity.frameBean = frame;
                activity.loadFrame();
            }

            selectedPosition = position;
            // Full refresh, so the old row clears its marker and the new row shows it.
            notifyDataSetChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_photo_frame_layout, parent, false);
        return new FrameViewHolder(itemView);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout frameIconLayout;
        public TextView groupNameText;
        public ImageView iconImage;
        public RelativeLayout selectedIndicator;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameIconLayout = itemView.findViewById(R.id.rlItemFrameIcon);
            groupNameText = itemView.findViewById(R.id.tvFrameGroupName);
            iconImage = itemView.findViewById(R.id.ivItemIcon);
            selectedIndicator = itemView.findViewById(R.id.rlItemFrameSelected);
        }
    }

    public interface OnFrameSelectListener {
    }
}
