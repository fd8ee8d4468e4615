/*
 * Shows a row of flare icons in a RecyclerView and tracks which one the user picked. Position 0 is
 * a special entry drawn in a separate no-icon view and never gets the selection frame. A tap on a
 * row other than the current one notifies the listener with the position, records it as selected
 * and rebinds every row, so only the new choice shows the frame.
 */
package app.flare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

public class FlareAdapter extends RecyclerView.Adapter {
        public Context context;
        public int[] icons;
        public OnFlareChangeListener listener;
        /**
         * -1 means nothing is picked yet, so the first tap on any row, including 0, goes through.
         */
        public int selectedPosition = -1;

        public interface OnFlareChangeListener {
            void onChanged(int i);
        }

        public FlareAdapter(Context context, int[] iArr, OnFlareChangeListener onFlareChangeListener) {
            this.context = context;
            this.icons = iArr;
            this.listener = onFlareChangeListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FlareHolder(LayoutInflater.from(this.context).inflate(R.layout.item_icon_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            FlareHolder flareHolder = (FlareHolder) holder;
            int i2 = this.icons[i];
            // Reset first because holders are recycled and may still show a previous row's frame.
            flareHolder.frameSelected.setVisibility(View.GONE);
            if (i > 0 && this.selectedPosition == i) {
                flareHolder.frameSelected.setVisibility(View.VISIBLE);
            }
            if (i == 0) {
                flareHolder.noIconView.setVisibility(View.VISIBLE);
                flareHolder.iconView.setVisibility(View.GONE);
                flareHolder.noIconView.setImageResource(i2);
            } else {
                flareHolder.noIconView.setVisibility(View.GONE);
                flareHolder.iconView.setVisibility(View.VISIBLE);
                flareHolder.iconView.setImageResource(i2);
            }
            flareHolder.container.setOnClickListener(view -> {
                if (this.selectedPosition == i) {
                    return;
                }
                // The listener is called without a null check, so one must be passed to the
                // constructor; it runs before selectedPosition is updated and still sees the old
                // value.
                this.listener.onChanged(i);
                this.selectedPosition = i;
                // Full refresh so the old row loses its frame and the new one gains it.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            int[] iArr = this.icons;
            return iArr != null ? iArr.length : 0;
        }

        class FlareHolder extends RecyclerView.ViewHolder {
            public RelativeLayout frameSelected;
            public RelativeLayout container;
            public ImageView iconView;
            public ImageView noIconView;

            public FlareHolder(View view) {
                super(view);
                frameSelected = (RelativeLayout) view.findViewById(R.id.rlItemFrameSelected);
                container = (RelativeLayout) view.findViewById(R.id.llItemContainer);
                iconView = (ImageView) view.findViewById(R.id.ivItemIcon);
                noIconView = (ImageView) view.findViewById(R.id.ivItemNoIcon);
            }
        }
    }
