/*
 * Lists collage background swatches in a RecyclerView and lets the user drill into categories.
 * allItems is the top-level list, itemsByCategory maps a category name to its entries, and
 * visibleItems is the list that binding reads; setData swaps visibleItems and redraws every row.
 * Each bound card hides all its layers and then shows one, chosen by item type: color, drawable
 * resource, gradient or file path. Each card also gets a BackgroundClickListener, which writes
 * back into this adapter's selection, pending and ad fields.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.text.ItemGradientView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.photo.editor.bean.BackgroundBean;
import app.photo.editor.util.ViewUtils;
import app.billing.ImageUtils;
import app.photo.editor.module.text.GradientData;
import kotlin.jvm.internal.Ref;

public final class BackgroundAdapter extends RecyclerView.Adapter {
    /**
     * The category most recently opened; BackgroundClickListener reads its VIP and unlock flags to
     * decide whether a path background needs an ad.
     */
    public BackgroundBean selectedItem;
    public Context context;
    /**
     * Kept apart from visibleItems so that a back item can restore the top level after a category
     * has replaced the visible list.
     */
    public ArrayList<BackgroundBean> allItems = new ArrayList<>();
    public Map<String, ArrayList<BackgroundBean>> itemsByCategory = new LinkedHashMap();
    /**
     * Filled by copying the constructor list, so clearing it in setData touches neither the
     * caller's list nor allItems.
     */
    public ArrayList<BackgroundBean> visibleItems = new ArrayList<>();

    /**
     * Image path of the last path item clicked; clicking a color, image or gradient item resets it
     * to null.
     */
    public String pendingPath;

    /**
     * Written by the click listener, and true only after a path item from a locked VIP category
     * when the user is not VIP.
     */
    public boolean needsAd;
    /**
     * Edge length of the square rectangle each gradient preview is drawn in: 50 dp converted to
     * pixels.
     */
    public int gradientSizePx = ImageUtils.dpToPx(50);
    /**
     * True while the top-level list is shown; opening a category clears it and a back item sets it
     * again.
     */
    public boolean isTopLevel = true;
    public String pendingName;
    public BackgroundListener listener;

    public BackgroundAdapter(Context context, ArrayList<BackgroundBean> arrayList, Map<String, ArrayList<BackgroundBean>> bgList, BackgroundListener listener) {
        this.context = context;
        this.allItems.addAll(arrayList);
        // The category map is kept by reference, unlike the two lists, which are copied.
        this.itemsByCategory = bgList;
        this.visibleItems.addAll(arrayList);
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        ArrayList<BackgroundBean> arrayList = this.visibleItems;
        return arrayList != null ? arrayList.size() : null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) viewHolder;
        // The item is wrapped in a Ref so the click listener created at the end of this method can
        // read the item this card was bound to.
        Ref.ObjectRef objectRef = new Ref.ObjectRef();
        BackgroundBean backgroundBean = this.visibleItems.get(position);
        objectRef.element = backgroundBean;
        ImageView imageView = backgroundViewHolder.itemImage;
        // Every layer is hidden and the card color is reset first because holders are recycled;
        // without this, a card could keep the image or badge of the item it showed before.
        imageView.setVisibility(View.GONE);
        ImageView imageView2 = backgroundViewHolder.backImage;
        imageView2.setVisibility(View.GONE);
        View view = backgroundViewHolder.gradientView;
        view.setVisibility(View.GONE);
        ImageView ivVip = backgroundViewHolder.getIvVip();
        ivVip.setVisibility(View.GONE);
        backgroundViewHolder.cardView.setCardBackgroundColor(ViewUtils.getColor(R.color.colorItemBg));

        int type = ((BackgroundBean) objectRef.element).type;
        if (type == BackgroundBean.TYPE_COLOR) {
            // For a color item, value holds the color itself and tints the whole card.
            backgroundViewHolder.cardView.setCardBackgroundColor(((BackgroundBean) objectRef.element).value);
        } else {
            int typeForImage = ((BackgroundBean) objectRef.element).type;
            if (typeForImage == BackgroundBean.TYPE_IMAGE) {
                // A back item shows only the back image, whatever its type.
                if (((BackgroundBean) objectRef.element).isBack) {
                    ImageView imageView3 = backgroundViewHolder.backImage;
                    imageView3.setVisibility(View.VISIBLE);
                } else {
                    Context context = this.context;
                    if (context == null) {
                        // Without a context the method returns here, before a new click listener
                        // is attached to the card.
                        return;
                    }
                    // For an image item, value is a drawable resource id, boxed as an Integer so
                    // that Glide loads it as a resource.
                    Glide.with(context).load(Integer.valueOf(((BackgroundBean) objectRef.element).value)).into(backgroundViewHolder.itemImage);
                    ImageView imageView4 = backgroundViewHolder.itemImage;
                    imageView4.setVisibility(View.VISIBLE);
                }
            } else {
                int typeForGradient = ((BackgroundBean) objectRef.element).type;
                if (typeForGradient == BackgroundBean.TYPE_GRADIENT) {
                    BackgroundBean backgroundBean2 = (BackgroundBean) objectRef.element;
                    if (backgroundBean2.isBack) {
                        ImageView imageView5 = backgroundViewHolder.backImage;
                        imageView5.setVisibility(View.VISIBLE);
                    } else {
                        GradientData gradientData = backgroundBean2.getGradientData();
                        if (gradientData != null) {
                            // The gradient is fitted to a gradientSizePx square at the origin
                            // before the view draws it; a null gradient is still passed on to the
                            // view.
                            int size = this.gradientSizePx;
                            gradientData.setRectInfo(0.0f, 0.0f, size, size);
                        }
                        backgroundViewHolder.gradientView.setGradientData(gradientData);
                        View view2 = backgroundViewHolder.gradientView;
                        view2.setVisibility(View.VISIBLE);
                    }
                } else {
                    int typeForPath = ((BackgroundBean) objectRef.element).type;
                    if (typeForPath == BackgroundBean.TYPE_IMAGE_PATH) {
                        if (((BackgroundBean) objectRef.element).isBack) {
                            ImageView imageView6 = backgroundViewHolder.backImage;
                            imageView6.setVisibility(View.VISIBLE);
                        } else {
                            Context context2 = this.context;
                            if (context2 == null) {
                                return;
                            }
                            Glide.with(context2).load(((BackgroundBean) objectRef.element).imagePath).into(backgroundViewHolder.itemImage);
                            ImageView imageView7 = backgroundViewHolder.itemImage;
                            imageView7.setVisibility(View.VISIBLE);
                            // The badge shows only when the item is VIP, the user is not VIP and
                            // the item is not unlocked; items of the other types never show it.
                            if (((BackgroundBean) objectRef.element).isVip() && !ImageUtils.isVip() && !((BackgroundBean) objectRef.element).isUnlocked()) {
                                ImageView ivVip2 = backgroundViewHolder.getIvVip();
                                ivVip2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
        backgroundViewHolder.cardView.setOnClickListener(new BackgroundClickListener(this, objectRef));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_background, viewGroup, false);
        return new BackgroundViewHolder(v);
    }

    /**
     * Clears and then refills the visible list before redrawing every row, so passing visibleItems
     * itself would leave it empty.
     */
    public final void setData(ArrayList<BackgroundBean> arrayList) {
        this.visibleItems.clear();
        this.visibleItems.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * True while a RecyclerView shows this adapter, so item changes are worth announcing.
     */
    public boolean attached;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attached = true;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        attached = false;
    }

    public interface BackgroundListener {
    }

    /**
     * Holds the card and its four overlay views, whose visibility onBindViewHolder switches for
     * each item.
     */
    public static final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView itemImage;
        public ImageView backImage;
        public ItemGradientView gradientView;
        public ImageView vipBadge;

        public BackgroundViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.cvItemBackground);
            this.itemImage = (ImageView) view.findViewById(R.id.ivItemBackground);
            this.backImage = (ImageView) view.findViewById(R.id.ivBack);
            this.gradientView = (ItemGradientView) view.findViewById(R.id.igvItemGradient);
            this.vipBadge = (ImageView) view.findViewById(R.id.ivVip);
        }

        public final ImageView getIvVip() {
            return this.vipBadge;
        }
    }
}
