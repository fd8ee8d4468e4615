/*
 * A RecyclerView adapter for a row of collage layout icons, each drawn in code into a new 96-pixel
 * bitmap on every bind. Bind chooses the colour by comparing the position with selectedIndex. A
 * click stores the new index, rebinds the whole list, then tells the listener. drawIcon asks
 * CollageFactory for the layout at icon size, then either tints its first mask drawable or fills
 * each cell polygon, shrunk towards its centre.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import app.photo.editor.helper.collage.CollageFactory;
import app.photo.editor.helper.collage.CollageIconItem;
import app.photo.editor.helper.collage.CollageLayout;
import app.photo.editor.util.ViewUtils;

/**
 * The collage layout list: each icon draws its layout's cells, the selected one in the selected
 * colour. A VIP-only layout shows the VIP badge to users who are not VIP.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {

    public interface OnIndexChangedListener {
        void onIndexChanged(int index, CollageIconItem iconItem);
    }

    /**
     * Width and height in pixels of each icon bitmap; the layout is also built at this size, so
     * cell points map straight onto it.
     */
    private static final int ICON_SIZE = 96;

    public Context context;
    public CollageIconItem[] icons;
    public int defaultColor;
    public int selectedColor;
    /**
     * The selected icon also gets the selection frame.
     */
    public boolean showSelectedFrame;
    public OnIndexChangedListener listener;
    /**
     * Starts at the first icon. Other code can set it, but the list only redraws after a notify
     * call.
     */
    public int selectedIndex = 0;

    public IconAdapter(Context context, CollageIconItem[] icons, int defaultColor, int selectedColor, boolean showSelectedFrame, OnIndexChangedListener listener) {
        this.context = context;
        this.icons = icons;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.showSelectedFrame = showSelectedFrame;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array shows as an empty list rather than failing.
        return icons == null ? 0 : icons.length;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_icon_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, final int position) {
        final CollageIconItem item = icons[position];
        boolean selected = position == selectedIndex;
        holder.icon.setImageBitmap(drawIcon(item, selected ? selectedColor : defaultColor));
        holder.frame.setVisibility(selected && showSelectedFrame ? View.VISIBLE : View.GONE);
        // VIP state is read at bind time, so the badge changes only when the item is bound again.
        holder.vip.setVisibility(item.locked && !ImageUtils.isVip() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time. Rebinding every item removes the
                // colour and frame from the previous selection as well as drawing the new one.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onIndexChanged(position, item);
                }
            }
        });
    }

    private Bitmap drawIcon(CollageIconItem item, int color) {
        // A new bitmap is allocated on each bind; nothing is cached between binds.
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CollageLayout layout = CollageFactory.createLayout(item.cells, ICON_SIZE, ICON_SIZE);
        // Layouts with masks draw only the first mask's drawable. mutate lets the tint change this
        // copy without affecting other users of the same drawable state.
        if (layout.maskEntries != null) {
            Drawable mask = ViewUtils.getDrawable(layout.maskEntries.get(0).maskRes).mutate();
            mask.setTint(color);
            // Inset by 4 pixels on each side, which gives an 88-pixel square inside the 96-pixel
            // icon.
            mask.setBounds(4, 4, ICON_SIZE - 4, ICON_SIZE - 4);
            mask.draw(canvas);
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        for (PointF[] cell : layout.cellPoints) {
            // Each cell shrinks towards its centre, so the gaps between cells show.
            float cx = 0;
            float cy = 0;
            for (PointF p : cell) {
                // Dividing each coordinate by the vertex count before adding gives the vertex
                // average, which is used as the centre.
                cx += p.x / cell.length;
                cy += p.y / cell.length;
            }
            Path path = new Path();
            for (int i = 0; i < cell.length; i++) {
                // Example: for the square (0,0), (48,0), (48,48), (0,48), the centre is (24,24).
                // The corner (0,0) becomes 24 + (0 − 24) × 0.88 = 2.88, so the square spans 2.88
                // to 45.12.
                float x = cx + (cell[i].x - cx) * 0.88f;
                float y = cy + (cell[i].y - cy) * 0.88f;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    public static class IconHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View frame;
        public ImageView vip;

        public IconHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.ivItemIcon);
            frame = view.findViewById(R.id.rlItemFrameSelected);
            vip = (ImageView) view.findViewById(R.id.ivItemVip);
        }
    }
}
