package app.filter.preset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.photo.editor.bean.FilterBean;
import app.photo.editor.module.gpu.GPUImage;
import app.photo.editor.module.gpu.ImageRenderer;
import app.photo.editor.module.gpu.ImageRenderer.DrawTask;
import app.photo.editor.module.gpu.effect.BlurFilter;
import app.photo.editor.module.gpu.effect.BlurSize;
import app.photo.editor.module.gpu.effect.ColorFilter;
import app.photo.editor.module.gpu.effect.EdgeFilter;
import app.photo.editor.module.gpu.filter.SwirlFilter;
import app.photo.editor.module.gpu.filter.VignetteFilter;
import app.photo.editor.module.gpu.filter.ClearFilter;
import app.photo.editor.module.gpu.filter.ExposureFilter;
import app.photo.editor.image.gpu.filter.ContrastFilter;
import app.photo.editor.module.gpu.filter.ToneCurveFilter;
import app.photo.editor.module.gpu.filter.GrayscaleFilter;
import app.photo.editor.module.gpu.filter.HueFilter;
import app.photo.editor.module.gpu.filter.IntensityFilter;
import app.photo.editor.module.gpu.filter.ColorMatrixVec3Filter;
import app.photo.editor.image.gpu.filter.FilterBase;
import app.photo.editor.module.gpu.filter.InvertColorFilter;
import app.photo.editor.image.gpu.filter.SaturationFilter;
import app.photo.editor.module.gpu.filter.FilterBitmapOverlay;
import app.photo.editor.module.gpu.filter.SepiaFilter;
import app.photo.editor.module.gpu.filter.SharpenFilter;
import app.photo.editor.module.gpu.filter.PosterizeFilter;
import app.photo.editor.module.gpu.filter.ToonFilter;
import app.billing.ImageUtils;
import app.storage.StoragePaths;
import app.photo.editor.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds the filter catalogue shown to the user and turns a FilterBean into a GPU filter or a
 * finished bitmap. Every member is static, so the caches are shared across all callers.
 */
public class FilterFactory {

	private interface IconCallback {
		void onCreated(String pathUri);
	}

	/**
	 * Told by getFilters each time an icon finishes rendering.
	 */
	public interface FilterChangeListener {
		void onChangeIcon();
	}

	/**
	 * Keyed by FilterBean.key. Values are soft references, so the garbage collector may clear them
	 * under memory pressure, and a present key can still yield null from get().
	 */
	public static HashMap<String, SoftReference<FilterBitmapOverlay>> filterCache = new HashMap<>();
	/**
	 * Overlay textures for types 103 to 112, keyed by FilterBean.key. Every such bean in
	 * getFilters uses one of these ten keys. A new overlay type needs its key added here, or
	 * getFilter fails on unboxing a null resource id.
	 */
	public static final HashMap<String, Integer> iconResIds = new HashMap<>(32);

	static {

		iconResIds.put("DAISY", R.drawable.filter_daisy);
		iconResIds.put("BREEZE", R.drawable.filter_breeze);
		iconResIds.put("JEJU", R.drawable.filter_jeju);

		iconResIds.put("PINK", R.drawable.filter_pink);
		iconResIds.put("MILD", R.drawable.filter_mild);
		iconResIds.put("COLD", R.drawable.filter_cold);
		iconResIds.put("GLOOMY", R.drawable.filter_gloomy);
		iconResIds.put("TOKYO", R.drawable.filter_tokyo);

		iconResIds.put("SUGAR", R.drawable.filter_sugar);
		iconResIds.put("QUIET", R.drawable.filter_quiet);

	}

	/**
	 * Returns the icon file path only if the file already exists. It returns "" when the file is
	 * missing or the path lookup throws, and callers treat "" as "render the icon now".
	 */
	public static String findCachedPath(String lookupName) {
		try {
			String path = StoragePaths.getFilterCachePath(lookupName);
			File f = new File(path);
			if (f.exists()) {
				return path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Lookup beans go through the CPU threshold path and all others through the GPU. The input
	 * bitmap is returned unchanged for subType 1.
	 */
	public static Bitmap changeFilter(Bitmap bitmap, FilterBean filterType) {
		if (filterType.subType == 1) {
			return bitmap;
		}

		Bitmap resultBitmap;

		if (filterType.isLookup) {
			resultBitmap = getLookupFilterBitmap(filterType, bitmap);
		} else {

			resultBitmap = FilterFactory.applyFilter(bitmap, filterType);

		}

		return resultBitmap;

	}

	/**
	 * Applies only the adjustable filters (102, 205, 206, 207, 208, 304) with the slider value.
	 * Any other type, a null bean, or a null or recycled bitmap returns the input as is.
	 */
	public static Bitmap changeFilterProgress(Bitmap bitmap, FilterBean filterType, float currProgress) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		if (filterType == null) {
			return bitmap;
		}

		Bitmap resultBitmap;
		GPUImage mGPUImage = null;

		FilterBase filter;
		switch (filterType.type) {
			// Hue is built with a zero centre point here, unlike the 0.5, 0.5 centre used in
			// getFilter.
			case 102: {
				mGPUImage = new GPUImage(AppApplication.instance);
				filter = new HueFilter(new PointF(),
						new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
				HueFilter hueFilter = (HueFilter) filter;
				hueFilter.level = currProgress;
				hueFilter.setFloat(hueFilter.levelLocation, hueFilter.level);
				break;
			}
			case 205: {
				mGPUImage = new GPUImage(AppApplication.instance);
				filter = new ExposureFilter();
				((ExposureFilter) filter).exposure = currProgress;
				filter.setFloat(((ExposureFilter) filter).exposureLocation, currProgress);
				break;
			}
			// Only the first vector component follows the slider. For example, progress 0.4 gives
			// the vector 0.4, 0, 0.
			case 304: {
				mGPUImage = new GPUImage(AppApplication.instance);
				filter = new ColorMatrixVec3Filter();
				((ColorMatrixVec3Filter) filter).vector = new float[]{currProgress, 0.0f, 0.0f};
				((ColorMatrixVec3Filter) filter).setFloatVec3((((ColorMatrixVec3Filter) filter).vectorLocation),
						((ColorMatrixVec3Filter) filter).vector);
				break;
			}
			case 206: {
				mGPUImage = new GPUImage(AppApplication.instance);
				filter = new ContrastFilter();
				((ContrastFilter) filter).contrast = currProgress;
				filter.setFloat(((ContrastFilter) filter).contrastLocation, currProgress);
				break;
			}
			case 207: {
				mGPUImage = new GPUImage(AppApplication.instance);
				filter = new IntensityFilter();
				((IntensityFilter) filter).setIntensity(currProgress);
				break;
			}
			// Edge detection has no parameter, so currProgress is ignored for this type.
			case 208: {
				mGPUImage = new GPUImage(AppApplication.instance);
				filter = new EdgeFilter();
				break;
			}
			default: {
				return bitmap;
			}
		}

		// A new GPUImage is created per call, so no renderer state carries over between slider
		// moves.
		mGPUImage.setImage(bitmap, false);
		mGPUImage.filter = filter;
		// hand the new filter to the renderer before drawing
		ImageRenderer renderer = mGPUImage.renderer;
		// The draw task must be queued before requestRender so that the render which follows
		// already uses this filter. Reading the bitmap first would give the previous filter's
		// output.
		renderer.runOnDraw(new DrawTask(renderer, mGPUImage.filter));
		mGPUImage.requestRender();

		resultBitmap = mGPUImage.getBitmapWithFilterApplied();

		return resultBitmap;
	}

	/**
	 * Maps a bean type to a fresh GPU filter, except for overlay types, which may return a cached
	 * instance. Unknown types return null.
	 */
	public static FilterBase getFilter(FilterBean filterType) {
		FilterBase filter = null;

		switch (filterType.type) {
			case 101: {
				filter = new ToneCurveFilter();
				break;
			}
			case 102: {
				PointF p = new PointF(0.5f, 0.5f);
				filter = new HueFilter(p, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
				break;
			}
			// Overlay types return from inside this case, so they never reach the second switch.
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112: {
				FilterBitmapOverlay base;
				SoftReference<FilterBitmapOverlay> sf = filterCache.get(filterType.key);
				if (sf != null) {
					base = sf.get();
					if (base != null) {
						return base;
					}
				}
				// Built on each cache miss from the drawable registered under the bean key.
				base = new FilterBitmapOverlay();
				Integer resId = iconResIds.get(filterType.key);
				base.setBitmap(BitmapFactory.decodeResource(AppApplication.instance.getResources(), resId));
				return base;
			}
			default:
				break;
		}

		// other actual filters
		switch (filterType.type) {
			case 201:
				filter = new BlurFilter();
				break;
			case 202:
				filter = new ColorFilter();
				break;
			case 203:
				filter = new ClearFilter();
				break;
			case 204:
				filter = new SwirlFilter();
				break;
			case 205:
				filter = new ExposureFilter();
				break;
			case 206:
				filter = new ContrastFilter();
				break;
			case 207: {
				filter = new IntensityFilter();
				break;
			}
			case 208: {
				filter = new EdgeFilter();
				break;
			}
			case 209:
				filter = new SharpenFilter();
				break;
			case 210:
				filter = new SaturationFilter();
				break;

			case 301:
				filter = new SepiaFilter();
				break;
			case 302:
				filter = new InvertColorFilter();
				break;
			case 303:
				filter = new ToonFilter();
				break;
			case 304:
				filter = new ColorMatrixVec3Filter();
				break;
			case 305:
				filter = new VignetteFilter();
				break;
			case 306:
				filter = new PosterizeFilter();
				break;
			case 307:
				filter = new GrayscaleFilter();
				break;
			default:
				break;
		}

		return filter;
	}

	/**
	 * Builds the catalogue in display order, with the untouched original first. Icons missing from
	 * the cache are rendered in the background. Their iconPath stays "" until the callback fills
	 * it in on the main thread and tells the listener to redraw, which can happen after this list
	 * has been returned.
	 */
	public static List<FilterBean> getFilters(FilterChangeListener listener) {

		List<FilterBean> filters = new ArrayList<>();

		// init origin image
		FilterBean original = new FilterBean(0, //
				R.drawable.girl_smile, "", //
				ViewUtils.getString(R.string.origin), //
				false, 1);
		filters.add(original);

		String cachedPath;
		FilterBean normal;

		// The name passed to findCachedPath must equal the bean's name, because saveFilterIcon
		// writes to the path built from filter.name. A mismatch re-renders the icon on every call.
		cachedPath = findCachedPath("Y-1");
		normal = new FilterBean(101, R.drawable.girl_smile, //
				cachedPath, "Y-1", false, 3, "SUNNY");
		if (TextUtils.isEmpty(cachedPath)) {
			final FilterBean girl1 = normal;
			saveFilterIcon(R.drawable.girl_smile, girl1, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					girl1.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(normal);

		String cache3_02 = findCachedPath("Y-2");
		FilterBean extra3_02 = new FilterBean(102, //
				R.drawable.girl_smile, cache3_02,
				"Y-2", false, 3, "BLACK_RING");
		// The initial slider position for adjustable entries. Only types handled by
		// changeFilterProgress react to it.
		extra3_02.hasProgress = true;
		extra3_02.progress = 60;
		if (TextUtils.isEmpty(cache3_02)) {
			final FilterBean girl2 = extra3_02;
			saveFilterIcon(R.drawable.girl_smile, girl2, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					girl2.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(extra3_02);

		String cache3_01 = findCachedPath("Y-3");
		FilterBean extra3_01 = new FilterBean(103, //
				R.drawable.girl_smile, cache3_01,
				"Y-3", false, 2, "DAISY");
		if (TextUtils.isEmpty(cache3_01)) {
			final FilterBean girl3 = extra3_01;
			saveFilterIcon(R.drawable.girl_smile, girl3, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					girl3.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(extra3_01);

		// 4. Jeju
		String cache3_03 = findCachedPath("Y-4");
		FilterBean extra3_03 = new FilterBean(104, // 
				R.drawable.girl_smile, cache3_03, "Y-4", false, 2, "JEJU");
		if (TextUtils.isEmpty(cache3_03)) {
			final FilterBean girl4 = extra3_03;
			saveFilterIcon(R.drawable.girl_smile, girl4, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					girl4.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(extra3_03);

		// 5. Pink
		String cache3_04 = findCachedPath("Y-5");
		FilterBean extra3_04 = new FilterBean(105, // 
				R.drawable.girl_smile,
				cache3_04, "Y-5", false, 2, "PINK");
		if (TextUtils.isEmpty(cache3_04)) {
			final FilterBean girl5 = extra3_04;
			saveFilterIcon(R.drawable.girl_smile, girl5, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					girl5.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(extra3_04);

		// 6. Milder
		String cache3_05 = findCachedPath("Y-6");
		FilterBean extra3_05 = new FilterBean(106, // 
				R.drawable.girl_smile,
				cache3_05, "Y-6", false, 2, "MILD");
		if (TextUtils.isEmpty(cache3_05)) {
			final FilterBean girl6 = extra3_05;
			saveFilterIcon(R.drawable.girl_smile, girl6, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					girl6.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(extra3_05);

		// 7. Tokyo
		String cache4_01 = findCachedPath("Y-7");
		FilterBean lookupFilter1 = new FilterBean(107, // 
				R.drawable.girl_smile,
				cache4_01, "Y-7", true, 2, "TOKYO");
		if (TextUtils.isEmpty(cache4_01)) {
			final FilterBean l1 = lookupFilter1;
			saveFilterIcon(R.drawable.girl_smile, l1, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					l1.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookupFilter1);

		// 8. Sugar
		String cache4_02 = findCachedPath("Y-8");
		FilterBean lookupFilter2 = new FilterBean(108, // 
				R.drawable.girl_smile,
				cache4_02, "Y-8", true, 2, "SUGAR");
		if (TextUtils.isEmpty(cache4_02)) {
			final FilterBean l2 = lookupFilter2;
			saveFilterIcon(R.drawable.girl_smile, l2, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					l2.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookupFilter2);

		// 9. Blur
		String cache5_01 = findCachedPath("Y-9");
		FilterBean sharpenFilter = new FilterBean(201,
				R.drawable.girl_smile, cache5_01, "Y-9",
				false, 306);
		if (TextUtils.isEmpty(cache5_01)) {
			final FilterBean bl1 = sharpenFilter;
			saveFilterIcon(R.drawable.girl_smile, bl1, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					bl1.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(sharpenFilter);

		//
		FilterBean toonFilter = new FilterBean(203, //
				R.drawable.filter_toon, "", "A-1", true, 3, "ART");
		filters.add(toonFilter);

		//
		FilterBean smoothToonFilter = new FilterBean(204, //
				R.drawable.filter_smooth_toon, "", "A-2", true, 3, "ART2");
		filters.add(smoothToonFilter);

		//
		final FilterBean swirlFilter;

		String cacheA3 = findCachedPath("A-3");
		swirlFilter = new FilterBean(205, //
				R.drawable.buildinng_sunset, cacheA3,
				"A-3", true, 3, "SWIRL");
		swirlFilter.hasProgress = true;
		swirlFilter.progress = 100;

		if (TextUtils.isEmpty(cacheA3)) {
			saveFilterIcon(R.drawable.buildinng_sunset, swirlFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					swirlFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(swirlFilter);

		//
		final FilterBean contrastFilter;

		String cacheA4 = findCachedPath("A-4");
		contrastFilter = new FilterBean(206, //
				R.drawable.buildinng_sunset, cacheA4,
				"A-4", false, 3);
		contrastFilter.hasProgress = true;
		contrastFilter.progress = 75;

		if (TextUtils.isEmpty(cacheA4)) {
			saveFilterIcon(R.drawable.buildinng_sunset, contrastFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					contrastFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(contrastFilter);

		//
		final FilterBean intensityFilter;

		String cacheA5 = findCachedPath("A-5");
		intensityFilter = new FilterBean(207, //
				R.drawable.buildinng_sunset, cacheA5,
				"A-5", false, 3);
		intensityFilter.hasProgress = true;
		intensityFilter.progress = 25;

		if (TextUtils.isEmpty(cacheA5)) {
			saveFilterIcon(R.drawable.buildinng_sunset, intensityFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					intensityFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(intensityFilter);

		//
		final FilterBean edgeFilter;

		String cacheA6 = findCachedPath("A-6");
		edgeFilter = new FilterBean(208, //
				R.drawable.buildinng_sunset, cacheA6,
				"A-6", false, 3);
		edgeFilter.hasProgress = true;
		edgeFilter.progress = 25;

		if (TextUtils.isEmpty(cacheA6)) {
			saveFilterIcon(R.drawable.buildinng_sunset, edgeFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					edgeFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(edgeFilter);

		//
		final FilterBean sharpenFilter1;

		String cacheA7 = findCachedPath("A-7");
		sharpenFilter1 = new FilterBean(209, //
				R.drawable.buildinng_sunset, cacheA7,
				"A-7", false, 3);

		if (TextUtils.isEmpty(cacheA7)) {
			saveFilterIcon(R.drawable.buildinng_sunset, sharpenFilter1, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					sharpenFilter1.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(sharpenFilter1);

		//
		final FilterBean saturationFilter;

		String cacheA8 = findCachedPath("A-8");
		saturationFilter = new FilterBean(210, //
				R.drawable.buildinng_sunset, cacheA8,
				"A-8", false, 3);

		if (TextUtils.isEmpty(cacheA8)) {
			saveFilterIcon(R.drawable.buildinng_sunset, saturationFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					saturationFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(saturationFilter);

		// B-1
		final FilterBean bridgeFilter;

		String cacheB1 = findCachedPath("B-1");
		bridgeFilter = new FilterBean(109, //
				R.drawable.ic_building_bridge, cacheB1,
				"B-1", true, 2, "BREEZE");
		if (TextUtils.isEmpty(cacheB1)) {
			saveFilterIcon(R.drawable.ic_building_bridge, bridgeFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					bridgeFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(bridgeFilter);

		// B-2
		final FilterBean sunsetFilter;

		String cacheB2 = findCachedPath("B-2");
		sunsetFilter = new FilterBean(110, //
				R.drawable.ic_building_bridge, cacheB2,
				"B-2", true, 2, "COLD");
		if (TextUtils.isEmpty(cacheB2)) {
			saveFilterIcon(R.drawable.ic_building_bridge, sunsetFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					sunsetFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(sunsetFilter);

		// B-3
		final FilterBean bright3Filter;

		String cacheB3 = findCachedPath("B-3");
		bright3Filter = new FilterBean(111, //
				R.drawable.ic_building_bridge, cacheB3,
				"B-3", false, 2, "GLOOMY");
		if (TextUtils.isEmpty(cacheB3)) {
			saveFilterIcon(R.drawable.ic_building_bridge, bright3Filter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					bright3Filter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(bright3Filter);

		// B-4
		final FilterBean smooth4Filter;
		String cacheB4 = findCachedPath("B-4");
		smooth4Filter = new FilterBean(302, //
				R.drawable.ic_building_bridge, cacheB4,
				"B-4", false, 3, "HUE");
		if (TextUtils.isEmpty(cacheB4)) {
			saveFilterIcon(R.drawable.ic_building_bridge, smooth4Filter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					smooth4Filter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(smooth4Filter);

		// B-5
		final FilterBean smooth5Filter;
		String cacheB5 = findCachedPath("B-5");
		smooth5Filter = new FilterBean(303, //
				R.drawable.ic_building_bridge, cacheB5,
				"B-5", false, 3, "COLOR_INVERT");
		if (TextUtils.isEmpty(cacheB5)) {
			saveFilterIcon(R.drawable.ic_building_bridge, smooth5Filter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					smooth5Filter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(smooth5Filter);

		// B-6
		final FilterBean smoothFilter;
		String cacheB6 = findCachedPath("B-6");
		smoothFilter = new FilterBean(301, //
				R.drawable.ic_building_bridge, cacheB6,
				"B-6", false, 3, "SEPIA_TONNE");
		if (TextUtils.isEmpty(cacheB6)) {
			saveFilterIcon(R.drawable.ic_building_bridge, smoothFilter, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					smoothFilter.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(smoothFilter);

		// B-7
		final FilterBean toonFilter1;
		String cache3_08 = findCachedPath("B-7");
		toonFilter1 = new FilterBean(307, //
				R.drawable.ic_building_bridge, cache3_08,
				"B-7", false, 3);
		if (TextUtils.isEmpty(cache3_08)) {
			saveFilterIcon(R.drawable.ic_building_bridge, toonFilter1, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					toonFilter1.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}

		filters.add(toonFilter1);

		// B-8
		final FilterBean fragmentpowerpoint;
		String fragmentpowerpointCache = findCachedPath("B-8");
		fragmentpowerpoint = new FilterBean(304, //
				R.drawable.ic_building_bridge, fragmentpowerpointCache,
				"B-8", false, 3);
		fragmentpowerpoint.hasProgress = true;
		fragmentpowerpoint.progress = 100;
		if (TextUtils.isEmpty(fragmentpowerpointCache)) {
			saveFilterIcon(R.drawable.ic_building_bridge, fragmentpowerpoint, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					fragmentpowerpoint.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}

		filters.add(fragmentpowerpoint);

		// S-1
		final FilterBean lookup5Filter1;
		String cache5_02 = findCachedPath("S-1");
		lookup5Filter1 = new FilterBean(0,
				R.drawable.castle, cache5_02, "S-1",
				true, 301);
		// isLookup sends this bean to getLookupFilterBitmap, which only knows subtypes 301 to 305.
		lookup5Filter1.isLookup = true;
		fragmentpowerpoint.hasProgress = true;
		fragmentpowerpoint.progress = 100;
		if (TextUtils.isEmpty(cache5_02)) {
			saveFilterIcon(R.drawable.castle, lookup5Filter1, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup5Filter1.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup5Filter1);

		// S-2
		final FilterBean lookup5Filter2;
		String cache5_03 = findCachedPath("S-2");
		lookup5Filter2 = new FilterBean(0,
				R.drawable.castle, cache5_03, "S-2",
				false, 302);
		lookup5Filter2.isLookup = true;
		if (TextUtils.isEmpty(cache5_03)) {
			saveFilterIcon(R.drawable.castle, lookup5Filter2, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup5Filter2.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup5Filter2);

		// S-3
		final FilterBean lookup5Filter3;
		String cache5_04 = findCachedPath("S-3");
		lookup5Filter3 = new FilterBean(0,
				R.drawable.castle, cache5_04, "S-3",
				false, 303);
		lookup5Filter3.isLookup = true;
		if (TextUtils.isEmpty(cache5_04)) {
			saveFilterIcon(R.drawable.castle, lookup5Filter3, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup5Filter3.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup5Filter3);

		// S-4
		final FilterBean lookup5Filter4;
		String cache5_05 = findCachedPath("S-4");
		lookup5Filter4 = new FilterBean(0,
				R.drawable.castle, cache5_05, "S-4",
				true, 304);
		lookup5Filter4.isLookup = true;
		if (TextUtils.isEmpty(cache5_05)) {
			saveFilterIcon(R.drawable.castle, lookup5Filter4, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup5Filter4.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup5Filter4);

		// S-5
		final FilterBean lookup5Filter5;
		String cache5_06 = findCachedPath("S-5");
		lookup5Filter5 = new FilterBean(0,
				R.drawable.castle, cache5_06, "S-5",
				true, 305);
		lookup5Filter5.isLookup = true;
		if (TextUtils.isEmpty(cache5_06)) {
			saveFilterIcon(R.drawable.castle, lookup5Filter5, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup5Filter5.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup5Filter5);

		// S-6
		final FilterBean lookup6Filter6;
		String cache6_06 = findCachedPath("S-6");
		lookup6Filter6 = new FilterBean(306, //
				R.drawable.castle, cache6_06,
				"S-6", false, 3);
		if (TextUtils.isEmpty(cache6_06)) {
			saveFilterIcon(R.drawable.castle, lookup6Filter6, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup6Filter6.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup6Filter6);

		// S-7
		final FilterBean toonFilter0;
		String cache6_07 = findCachedPath("S-7");
		toonFilter0 = new FilterBean(305, //
				R.drawable.castle, cache6_07,
				"S-7", false, 3);
		if (TextUtils.isEmpty(cache6_07)) {
			saveFilterIcon(R.drawable.castle, toonFilter0, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					toonFilter0.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(toonFilter0);

		// S-8
		final FilterBean lookup6Filter8;
		String cache6_08 = findCachedPath("S-8");
		lookup6Filter8 = new FilterBean(112, //
				R.drawable.castle, cache6_08,
				"S-8", false, 2, "QUIET");
		if (TextUtils.isEmpty(cache6_08)) {
			saveFilterIcon(R.drawable.castle, lookup6Filter8, new IconCallback() {
				@Override
				public void onCreated(String pathUri) {
					lookup6Filter8.iconPath = pathUri;
					if (listener != null) {
						listener.onChangeIcon();
					}
				}
			});
		}
		filters.add(lookup6Filter8);
		return filters;
	}

	/**
	 * CPU adaptive threshold with a blur size chosen by subType: 301 to 305 select the five
	 * BlurSize levels. subType 1 returns the input. Any other value returns null, so callers must
	 * only pass lookup beans with those subtypes.
	 */
	public static Bitmap getLookupFilterBitmap(FilterBean filterType, Bitmap bitmap) {
		if (filterType.subType == 1) {
			return bitmap;
		}

		if (filterType.subType == 301) {
			return ImageUtils.processFastAdaptiveThreshold(BlurSize.BLURSIZE_1, bitmap);
		} else if (filterType.subType == 302) {
			return ImageUtils.processFastAdaptiveThreshold(BlurSize.BLURSIZE_1M, bitmap);
		} else if (filterType.subType == 303) {
			return ImageUtils.processFastAdaptiveThreshold(BlurSize.BLURSIZE_2, bitmap);
		} else if (filterType.subType == 304) {
			return ImageUtils.processFastAdaptiveThreshold(BlurSize.BLURSIZE_2M, bitmap);
		} else if (filterType.subType == 305) {
			return ImageUtils.processFastAdaptiveThreshold(BlurSize.BLURSIZE_BASE, bitmap);
		}

		return null;
	}

	// renders the preview icon in the background and stores it as a JPEG in the filter cache
	public static void saveFilterIcon(final int resId, final FilterBean filter,
	                                  final IconCallback callback) {
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> e) {
				Bitmap origin = BitmapFactory.decodeResource(AppApplication.instance.getResources(), resId);
				Bitmap tmp;
				if (filter.isLookup) {
					// A lookup bean with an unknown subType gives null here, and compress below
					// would then fail.
					tmp = FilterFactory.getLookupFilterBitmap(filter, origin);
				} else {
					tmp = FilterFactory.applyFilter(origin, filter);
				}
				String path = StoragePaths.getFilterCachePath(filter.name);
				try {
					FileOutputStream fos = new FileOutputStream(path);
					// JPEG at quality 100. Transparency is not kept, which fits the opaque
					// drawables used as icon sources.
					tmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The path is emitted even when writing failed, so the callback may receive a path
				// to a missing or incomplete file. findCachedPath then decides on the next
				// catalogue build.
				e.onNext(path);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(final String cachePath) {
						if (callback != null) {
							callback.onCreated(cachePath);
						}
					}
				});

	}

	/**
	 * Works on a mutable ARGB_8888 copy so the caller's bitmap is never changed by the GPU pass.
	 * The copy costs four bytes per pixel, for example about 4 MB for 1000 by 1000.
	 */
	public static Bitmap applyFilter(Bitmap originBitmap, FilterBean filter) {
		FilterBase f = getFilter(filter);
		Bitmap tmp = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
		//设置需要处理的图片
		GPUImage mGPUImage = new GPUImage(AppApplication.instance);
		mGPUImage.setImage(tmp, false);
		//设置哪种效果
		mGPUImage.setFilter(f);

		//得到处理以后的图片的bitmap1
		return mGPUImage.getBitmapWithFilterApplied();
	}
}
