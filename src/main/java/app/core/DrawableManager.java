/*
 * Loads drawables for widgets, builds a few layered ones in code, and tints them from theme
 * colors. loadDrawable checks once that vector drawables load. It then tries getCachedDrawable,
 * falls back to context.getDrawable, and passes the result through tintDrawable and
 * DrawableFixes.fixDrawable. Drawables built in code are kept per Context as weak references to
 * their ConstantState, tint lists are also kept per Context, and color filters sit in one static
 * cache. Instance state is guarded by the object's monitor and the filter cache by the class lock.
 * The ids to build or tint come from the optional TintDelegate.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import androidx.appcompat.widget.ThemeUtils;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.veltaria.app.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class DrawableManager {
    /**
     * Shared filters keyed by an int made from color and mode; they are read and written only
     * inside the synchronized getPorterDuffColorFilter.
     */
    public static final IntValue COLOR_FILTER_CACHE;
    public static final PorterDuff.Mode DEFAULT_TINT_MODE;
    public static DrawableManager instance;
    /**
     * When null, nothing is built in code, tint lists come only from the cache, and no color
     * filter is applied.
     */
    public TintDelegate delegate;
    /**
     * Weak keys let a Context's cache go once that Context is collected; each value maps a long
     * resource key to a weak reference to a ConstantState.
     */
    public final WeakHashMap drawableCaches;
    public WeakHashMap tintCaches;
    /**
     * Created on first use and reused for each resource lookup in getCachedDrawable.
     */
    public TypedValue tempValue;
    /**
     * Set once the vector test load in loadDrawable has passed.
     */
    public boolean vectorCheckDone;

    static {
        DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
        COLOR_FILTER_CACHE = new IntValue(6);
    }

    {
        this.drawableCaches = new WeakHashMap<>(0);
    }

    public static synchronized DrawableManager getInstance() {
        if (DrawableManager.instance == null) {
            DrawableManager.instance = new DrawableManager();
        }
        return DrawableManager.instance;
    }

    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        Ranged cache = DrawableManager.COLOR_FILTER_CACHE;
        // The key is (31 + color) * 31 plus the mode's hashCode; color 0 gives 961 plus that hash.
        int key = (31 + color) * 31;
        PorterDuffColorFilter filter = (PorterDuffColorFilter) cache.get(mode.hashCode() + key);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            cache.put(mode.hashCode() + key, filter);
        }
        return filter;
    }

    public final Drawable getCachedDrawable(Context context, int resId) {
        if (this.tempValue == null) {
            this.tempValue = new TypedValue();
        }
        TypedValue value = this.tempValue;
        context.getResources().getValue(resId, value, true);
        // The asset cookie goes in the high 32 bits and the resource data in the low 32; cookie 1
        // with data 5 gives 0x100000005.
        long key = (long) value.assetCookie << 32 | value.data;
        Drawable drawable;
        synchronized (this) {
            ResourceCache cache = (ResourceCache) this.drawableCaches.get(context);
            drawable = null;
            if (cache != null) {
                Reference reference = (WeakReference) cache.get(key);
                if (reference != null) {
                    Drawable.ConstantState state = (Drawable.ConstantState) reference.get();
                    if (state != null) {
                        // Each hit builds a new Drawable from the cached ConstantState against
                        // this context's resources.
                        drawable = state.newDrawable(context.getResources());
                    } else {
                        // The state was collected, so mark its slot as deleted
                        int index = AppHelpers.binarySearchLong(cache.keys, cache.size, key);
                        if (index >= 0) {
                            Object[] values = cache.values;
                            Object current = values[index];
                            Object deleted = ResourceCache.DELETED;
                            if (current != deleted) {
                                values[index] = deleted;
                                cache.garbage = true;
                            }
                        }
                    }
                }
            }
        }
        if (drawable != null) {
            return drawable;
        }
        TintDelegate delegate = this.delegate;
        Drawable created = null;
        if (delegate != null) {
            // Only these four resources are built in code; any other id returns null here, and
            // loadDrawable then falls back to context.getDrawable.
            if (resId == R.drawable.abc_cab_background_top_material) {
                // Loads both layers through getDrawable, which re-enters the synchronized
                // loadDrawable; the reentrant monitor allows this.
                created = new LayerDrawable(new Drawable[]{getDrawable(context, R.drawable.abc_cab_background_internal_bg),
                        getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)});
            } else if (resId == R.drawable.abc_ratingbar_material) {
                created = TintDelegate.createRatingBarDrawable(this, context, R.dimen.abc_star_big);
            } else if (resId == R.drawable.abc_ratingbar_indicator_material) {
                created = TintDelegate.createRatingBarDrawable(this, context, R.dimen.abc_star_medium);
            } else if (resId == R.drawable.abc_ratingbar_small_material) {
                created = TintDelegate.createRatingBarDrawable(this, context, R.dimen.abc_star_small);
            }
        }
        if (created != null) {
            // Copies the configuration flags of the resolved resource onto the built drawable.
            created.setChangingConfigurations(value.changingConfigurations);
            synchronized (this) {
                Drawable.ConstantState constantState = created.getConstantState();
                // Only drawables with a ConstantState are cached. The weak reference lets the
                // state be collected, after which the lookup above marks its slot as deleted.
                if (constantState != null) {
                    ResourceCache cache = (ResourceCache) this.drawableCaches.get(context);
                    if (cache == null) {
                        cache = new ResourceCache();
                        this.drawableCaches.put(context, cache);
                    }
                    cache.put(key, new WeakReference<>(constantState));
                }
            }
        }
        return created;
    }

    public final synchronized Drawable getDrawable(Context context, int resId) {
        // failIfNotKnown is false here, so a drawable with no known tint is still returned.
        return this.loadDrawable(context, resId, false);
    }

    public final synchronized Drawable loadDrawable(Context context, int resId, boolean failIfNotKnown) {
        if (!this.vectorCheckDone) {
            // Set before the test load because that load goes through getDrawable back into this
            // method; without it the check would recurse indefinitely.
            this.vectorCheckDone = true;
            Drawable vectorTest = this.getDrawable(context, R.drawable.abc_vector_test);
            if (vectorTest == null || !(vectorTest instanceof VectorDrawableCompat)
                    && !"android.graphics.drawable.VectorDrawable".equals(vectorTest.getClass().getName())) {
                // Cleared again so that each later call repeats the test and throws.
                this.vectorCheckDone = false;
                throw new IllegalStateException("This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
            }
        }
        Drawable drawable = this.getCachedDrawable(context, resId);
        if (drawable == null) {
            drawable = context.getDrawable(resId);
        }
        if (drawable != null) {
            drawable = this.tintDrawable(context, resId, failIfNotKnown, drawable);
        }
        if (drawable != null) {
            DrawableFixes.fixDrawable(drawable);
        }
        return drawable;
    }

    public final synchronized ColorStateList getTintList(Context context, int resId) {
        WeakHashMap caches = this.tintCaches;
        ColorStateList created = null;
        ColorStateListCache cache;
        ColorStateList tintList;
        // Lists are looked up per Context. A miss asks the delegate and caches only a non-null
        // result, so a missing list is requested again on each call.
        if (caches != null && (cache = (ColorStateListCache) caches.get(context)) != null) {
            tintList = (ColorStateList) cache.get(resId);
        } else {
            tintList = null;
        }
        if (tintList == null) {
            TintDelegate delegate = this.delegate;
            if (delegate != null) {
                created = delegate.createTintList(context, resId);
            }
            if (created != null) {
                if (this.tintCaches == null) {
                    this.tintCaches = new WeakHashMap<>();
                }
                ColorStateListCache newCache = (ColorStateListCache) this.tintCaches.get(context);
                if (newCache == null) {
                    newCache = new ColorStateListCache();
                    this.tintCaches.put(context, newCache);
                }
                newCache.put(resId, created);
            }
            tintList = created;
        }
        return tintList;
    }

    public final Drawable tintDrawable(Context context, int resId, boolean failIfNotKnown, Drawable drawable) {
        // A tint list takes priority. Otherwise the seek bar and rating bar layers are tinted one
        // by one, and failing that a color filter is chosen from the delegate's id sets.
        ColorStateList tintList = this.getTintList(context, resId);
        PorterDuff.Mode tintMode = null;
        if (tintList != null) {
            // mutate gives this drawable its own state, so the tint does not reach other drawables
            // loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setTintList(tintList);
            if (this.delegate != null && resId == R.drawable.abc_switch_thumb_material) {
                tintMode = PorterDuff.Mode.MULTIPLY;
            }
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
        } else {
            if (this.delegate != null) {
                if (resId == R.drawable.abc_seekbar_track_material) {
                    // Assumes the seek bar track is a LayerDrawable. The background and secondary
                    // progress take colorControlNormal, and the progress layer takes
                    // colorControlActivated.
                    LayerDrawable layers = (LayerDrawable) drawable;
                    Drawable background = layers.findDrawableByLayerId(android.R.id.background);
                    int normalColor = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal);
                    PorterDuff.Mode mode = DEFAULT_TINT_MODE;
                    TintDelegate.applyTint(background, normalColor, mode);
                    TintDelegate.applyTint(layers.findDrawableByLayerId(android.R.id.secondaryProgress),
                            ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal), mode);
                    TintDelegate.applyTint(layers.findDrawableByLayerId(android.R.id.progress),
                            ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated), mode);
                    return drawable;
                }
                if (resId == R.drawable.abc_ratingbar_material || resId == R.drawable.abc_ratingbar_indicator_material
                        || resId == R.drawable.abc_ratingbar_small_material) {
                    LayerDrawable layers = (LayerDrawable) drawable;
                    Drawable background = layers.findDrawableByLayerId(android.R.id.background);
                    // Rating bars use the disabled form of colorControlNormal for the background
                    // and colorControlActivated for both progress layers.
                    int disabledColor = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorControlNormal);
                    PorterDuff.Mode mode = DEFAULT_TINT_MODE;
                    TintDelegate.applyTint(background, disabledColor, mode);
                    TintDelegate.applyTint(layers.findDrawableByLayerId(android.R.id.secondaryProgress),
                            ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated), mode);
                    TintDelegate.applyTint(layers.findDrawableByLayerId(android.R.id.progress),
                            ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated), mode);
                    return drawable;
                }
            }
            TintDelegate delegate = this.delegate;
            boolean tinted = false;
            if (delegate != null) {
                PorterDuff.Mode mode = DEFAULT_TINT_MODE;
                int colorAttr;
                boolean shouldTint;
                int alpha;
                // The checks run in order: normal ids, activated ids, background ids with
                // MULTIPLY, the list divider, then the dialog background; the first match decides.
                if (TintDelegate.contains(delegate.normalIds, resId)) {
                    colorAttr = R.attr.colorControlNormal;
                    shouldTint = true;
                    alpha = -1;
                } else if (TintDelegate.contains(delegate.activatedIds, resId)) {
                    colorAttr = R.attr.colorControlActivated;
                    shouldTint = true;
                    alpha = -1;
                } else if (TintDelegate.contains(delegate.backgroundIds, resId)) {
                    mode = PorterDuff.Mode.MULTIPLY;
                    colorAttr = android.R.attr.colorBackground;
                    shouldTint = true;
                    alpha = -1;
                } else if (resId == R.drawable.abc_list_divider_mtrl_alpha) {
                    // Math.round gives 41, applied below as the drawable's alpha on a 0 to 255
                    // scale.
                    alpha = Math.round(40.8F);
                    shouldTint = true;
                    colorAttr = android.R.attr.colorForeground;
                } else {
                    if (resId != R.drawable.abc_dialog_material_background) {
                        colorAttr = 0;
                        shouldTint = false;
                    } else {
                        colorAttr = android.R.attr.colorBackground;
                        shouldTint = true;
                    }
                    alpha = -1;
                }
                if (shouldTint) {
                    Drawable mutated = drawable.mutate();
                    // The filter comes from the shared cache, so the same color and mode reuse one
                    // PorterDuffColorFilter.
                    mutated.setColorFilter(getPorterDuffColorFilter(ThemeUtils.getThemeAttrColor(context, colorAttr), mode));
                    if (alpha != -1) {
                        mutated.setAlpha(alpha);
                    }
                    tinted = true;
                }
            }
            // Only on this path can the result become null; a drawable that gets a tint list is
            // always returned.
            if (!tinted && failIfNotKnown) {
                drawable = null;
            }
        }
        return drawable;
    }
}
