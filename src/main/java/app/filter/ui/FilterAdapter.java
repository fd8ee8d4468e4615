/*
 * Binds a list of filter entries to rows in a RecyclerView, showing each entry's icon, name, VIP
 * badge and selection frame. Icons come from a file path when one is set, otherwise from a
 * drawable resource, and both are loaded through Glide. Tapping a row reports its position and
 * entry to the registered listener, but only when that row is not already the selected one. The
 * adapter itself never changes selectedPosition, so the highlight moves only after outside code
 * sets that public field and the rows are rebound.
 */
package app.filter.ui;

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

import java.util.List;

import app.photo.editor.bean.FilterBean;
import app.billing.ImageUtils;
import com.bumptech.glide.Glide;

public class FilterAdapter extends RecyclerView.Adapter {
        /**
         * Position of the highlighted row; -1 means none, so at first every row is tappable.
         */
        public int selectedPosition = -1;
        public Context context;
        public List<FilterBean> filters;
        public OnFilterChangeListener listener;

        public interface OnFilterChangeListener {
            void onChange(int i, FilterBean filterBean);
        }

        public FilterAdapter(Context context, List<FilterBean> list, OnFilterChangeListener onFilterChangeListener) {
            this.context = context;
            this.filters = list;
            this.listener = onFilterChangeListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FilterHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            FilterHolder filterHolder = (FilterHolder) holder;
            final FilterBean filterBean = this.filters.get(i);
            // An empty or null iconPath falls back to the iconRes drawable id, boxed so Glide
            // treats it as a resource.
            if (!TextUtils.isEmpty(filterBean.iconPath)) {
                Glide.with(this.context).load(filterBean.iconPath).into(filterHolder.iconView);
            } else {
                Glide.with(this.context).load(Integer.valueOf(filterBean.iconRes)).into(filterHolder.iconView);
            }
            // The lambda captures the position given at bind time, so the position reported is the
            // one this row was last bound with.
            filterHolder.container.setOnClickListener(view -> {
                if (this.selectedPosition != i) {
                    OnFilterChangeListener listener = this.listener;
                    if (listener != null) {
                        listener.onChange(i, filterBean);
                    }
                }
            });
            if (!TextUtils.isEmpty(filterBean.name)) {
                filterHolder.nameView.setText(filterBean.name);
            } else {
                // Cleared explicitly because recycled holders would otherwise keep the previous
                // row's name.
                filterHolder.nameView.setText("");
            }
            // The badge shows only for VIP filters when the user is not VIP.
            if (!filterBean.vip || ImageUtils.isVip()) {
                filterHolder.vipIcon.setVisibility(View.GONE);
            } else {
                filterHolder.vipIcon.setVisibility(View.VISIBLE);
            }
            if (i == this.selectedPosition) {
                filterHolder.selectedFrame.setVisibility(View.VISIBLE);
            } else {
                filterHolder.selectedFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            List list = this.filters;
            return list != null ? list.size() : 0;
        }

        class FilterHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public ImageView iconView;
            public ImageView vipIcon;
            public TextView nameView;
            public View selectedFrame;

            public FilterHolder(View view) {
                super(view);
                container = (RelativeLayout) view.findViewById(R.id.rlItemFilter);
                iconView = (ImageView) view.findViewById(R.id.ivItemFilter);
                vipIcon = (ImageView) view.findViewById(R.id.ivItemFilterVip);
                nameView = (TextView) view.findViewById(R.id.tvItemFilterName);
                selectedFrame = view.findViewById(R.id.vCurrentSelect);
            }
        }
    }
