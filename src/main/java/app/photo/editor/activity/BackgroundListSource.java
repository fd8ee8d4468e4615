/*
 * Collects every collage background choice into a single emitted pair: a flat top-level list and a
 * map from each category folder's name to that folder's entries. The folders under
 * StoragePaths.rootPath + "background" are read first, in sorted order. Each non-empty folder adds
 * one category entry to the list and one list of image entries to the map. The fixed gradients,
 * then the patterns, then the non-empty colour strings are added to the list after the categories.
 * Everything happens within one subscribe call, which ends with a single onNext.
 */
package app.photo.editor.activity;

import android.graphics.Color;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.billing.ImageUtils;
import app.photo.editor.bean.BackgroundBean;
import app.photo.editor.module.text.GradientData;
import app.storage.StoragePaths;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.Pair;

/**
 * Builds the background list: the image categories (folders under the app folder's "background",
 * a folder whose name holds "_vip" being VIP-only), gradients, patterns and colours; and each
 * category's images, after a back entry.
 */
public final class BackgroundListSource<T> implements ObservableOnSubscribe<Pair<ArrayList<BackgroundBean>, Map<String, ArrayList<BackgroundBean>>>> {
    /**
     * Drawable ids that are stored in bean.value as TYPE_IMAGE entries. They are listed after the
     * gradients and before the colours.
     */
    private static final int[] PATTERNS = {R.drawable.bg_collage_pattern_1, R.drawable.bg_collage_pattern_2, R.drawable.bg_collage_pattern_3};
    /**
     * Four gradients, one for each direction type, each with a start and an end colour written as
     * ARGB.
     */
    private static final GradientData[] GRADIENTS = {
            new GradientData(GradientData.TYPE_HORIZONTAL, 0xFFFF5F6D, 0xFFFFC371),
            new GradientData(GradientData.TYPE_VERTICAL, 0xFF2193B0, 0xFF6DD5ED),
            new GradientData(GradientData.TYPE_DIAGONAL, 0xFF8E2DE2, 0xFF4A00E0),
            new GradientData(GradientData.TYPE_RADIAL, 0xFFF7971E, 0xFFFFD200)};

    public final CollagePhotoActivity activity;

    public BackgroundListSource(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Pair<ArrayList<BackgroundBean>, Map<String, ArrayList<BackgroundBean>>>> emitter) {
        ArrayList<BackgroundBean> list = new ArrayList<>();
        // A LinkedHashMap keeps the categories in the same sorted folder order as their category
        // entries in the list.
        Map<String, ArrayList<BackgroundBean>> categories = new LinkedHashMap<>();
        // listFiles returns null when the path is not a readable directory, so with no background
        // folder only the gradients, patterns and colours are emitted.
        File[] folders = new File(StoragePaths.rootPath + "background").listFiles();
        if (folders != null) {
            // File sorting compares pathnames, so folders come out alphabetically; for example
            // "retro_vip" sorts before "sky".
            Arrays.sort(folders);
            for (File folder : folders) {
                File[] files = folder.listFiles();
                // A null result means this entry is a plain file, not a folder. Skipping empty
                // folders also protects the files[0] read below.
                if (files == null || files.length == 0) {
                    continue;
                }
                Arrays.sort(files);
                String name = folder.getName();
                ArrayList<BackgroundBean> images = new ArrayList<>();
                // The back entry has no path or category. It sits at index 0 of every category
                // list, ahead of that category's images.
                BackgroundBean back = new BackgroundBean(BackgroundBean.TYPE_IMAGE_PATH);
                back.isBack = true;
                images.add(back);
                for (File file : files) {
                    images.add(imageBean(name, file.getPath()));
                }
                // The category's icon is its first sorted file, and it carries the same VIP and
                // unlock flags as that folder's images.
                BackgroundBean category = imageBean(name, files[0].getPath());
                category.isCategory = true;
                list.add(category);
                categories.put(name, images);
            }
        }
        for (GradientData gradient : GRADIENTS) {
            BackgroundBean bean = new BackgroundBean(BackgroundBean.TYPE_GRADIENT);
            bean.gradientData = gradient;
            list.add(bean);
        }
        for (int pattern : PATTERNS) {
            BackgroundBean bean = new BackgroundBean(BackgroundBean.TYPE_IMAGE);
            bean.value = pattern;
            list.add(bean);
        }
        // Blank strings are skipped. Color.parseColor throws IllegalArgumentException on any other
        // unparsable string, and that would end this subscribe before onNext.
        for (String color : StoragePaths.getLayerBackgroundColor()) {
            if (!color.isEmpty()) {
                BackgroundBean bean = new BackgroundBean(BackgroundBean.TYPE_COLOR);
                bean.value = Color.parseColor(color);
                list.add(bean);
            }
        }
        emitter.onNext(new Pair<>(list, categories));
    }

    /**
     * The flags come from the folder name alone, so every image in a folder shares them. For
     * example, "retro_vip" gives vipFlag true, and its unlock state is looked up under
     * "retro_vip".
     */
    private static BackgroundBean imageBean(String category, String path) {
        BackgroundBean bean = new BackgroundBean(BackgroundBean.TYPE_IMAGE_PATH);
        bean.categoryName = category;
        bean.imagePath = path;
        bean.vipFlag = category.contains("_vip");
        bean.unlockedFlag = ImageUtils.isFrameUnlocked(category);
        return bean;
    }
}
