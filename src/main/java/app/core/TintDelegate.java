/*
 * Decides, for AppCompat's drawable manager, how built-in drawables are tinted. Resource ids are
 * grouped in arrays that contains searches linearly. createTintList maps an id to a ColorStateList
 * taken from the theme or a color resource, and applyTint sets a colour filter on the mutated
 * drawable. createRatingBarDrawable builds the three-layer star drawable of rating bars from stars
 * drawn into bitmaps at the requested size.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;

import com.veltaria.app.R;

/** AppCompat's drawable-manager hooks: which AppCompat drawables are tinted, and how. */
public class TintDelegate {
    /**
     * These are state sets for ColorStateList. A negated attribute means the state must be absent,
     * so DISABLED matches views that are not enabled. EMPTY matches every state, so it must come
     * last in any list.
     */
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] EMPTY = new int[0];

    /** Colour-filtered with colorControlNormal. */
    public final int[] normalIds = {R.drawable.abc_textfield_search_default_mtrl_alpha,
            R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
    /** Colour-filtered with colorControlActivated. */
    public final int[] activatedIds = {R.drawable.abc_textfield_activated_mtrl_alpha,
            R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
            R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
            R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
    /** Multiplied with the window background colour. */
    public final int[] backgroundIds = {R.drawable.abc_popup_background_mtrl_mult,
            R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
    /**
     * The three private arrays below are read only by createTintList: the first gets
     * colorControlNormal, the second abc_tint_default, the third abc_tint_btn_checkable.
     */
    private final int[] tintNormalIds = {R.drawable.abc_ic_commit_search_api_mtrl_alpha,
            R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha,
            R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha,
            R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
    private final int[] stateListIds = {R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
    private final int[] checkableIds = {R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
            R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};

    /**
     * This is a plain linear scan, and an empty array gives false.
     */
    public static boolean contains(int[] ids, int id) {
        for (int each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate() comes first, so drawables loaded from the same resource keep their own colour.
        // A null mode falls back to the manager's default tint mode.
        drawable.mutate().setColorFilter(DrawableManager.getPorterDuffColorFilter(color,
                mode == null ? DrawableManager.DEFAULT_TINT_MODE : mode));
    }

    /** Star layers (background, secondary progress, tiled progress) at the given star size. */
    public static LayerDrawable createRatingBarDrawable(DrawableManager manager, Context context, int sizeRes) {
        // Both star images are drawn at this size in pixels, for width and height alike.
        int size = context.getResources().getDimensionPixelSize(sizeRes);
        Bitmap star = toBitmap(manager.getDrawable(context, R.drawable.abc_star_black_48dp), size);
        Bitmap halfStar = toBitmap(manager.getDrawable(context, R.drawable.abc_star_half_black_48dp), size);
        // The background layer is one full star. Secondary progress and progress repeat
        // horizontally, so a bar wider than one star shows a row of stars.
        BitmapDrawable tiled = new BitmapDrawable(context.getResources(), star);
        tiled.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable tiledHalf = new BitmapDrawable(context.getResources(), halfStar);
        tiledHalf.setTileModeX(Shader.TileMode.REPEAT);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                new BitmapDrawable(context.getResources(), star), tiledHalf, tiled});
        // These ids let a rating bar find its layers, and they must follow the layer order in the
        // array above.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    private static Bitmap toBitmap(Drawable drawable, int size) {
        // A bitmap drawable already at size x size is returned as is. Anything else is drawn into
        // a new ARGB_8888 bitmap of that size.
        if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() == size
                && drawable.getIntrinsicHeight() == size) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The tint list AppCompat gives the drawable resId, or null when it has none. */
    public ColorStateList createTintList(Context context, int resId) {
        // Exact ids are tested before the array groups. An id that matches nothing returns null,
        // and then no tint list is applied.
        if (resId == R.drawable.abc_edit_text_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
        } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
        } else if (resId == R.drawable.abc_switch_thumb_material) {
            return createSwitchThumbList(context);
        } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
        } else if (resId == R.drawable.abc_btn_borderless_material) {
            // Borderless buttons use base colour 0, so their normal state is transparent and their
            // highlight is just colorControlHighlight.
            return createButtonList(context, 0);
        } else if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
        } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
        } else if (contains(tintNormalIds, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        } else if (contains(stateListIds, resId)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
        } else if (contains(checkableIds, resId)) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
        } else if (resId == R.drawable.abc_seekbar_thumb_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    private static ColorStateList createButtonList(Context context, int baseColor) {
        // Pressed and focused states get colorControlHighlight composited over the base colour; a
        // translucent highlight over an opaque base gives an opaque blend. The disabled colour
        // always comes from colorButtonNormal, whatever the base.
        int highlight = ColorUtils.compositeColors(ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight), baseColor);
        int disabled = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        // ColorStateList takes the first matching state set, so disabled wins over pressed and
        // focused, and EMPTY is the fallback.
        return new ColorStateList(new int[][]{DISABLED, PRESSED, FOCUSED, EMPTY},
                new int[]{disabled, highlight, highlight, baseColor});
    }

    private static ColorStateList createSwitchThumbList(Context context) {
        int activated = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
        ColorStateList thumb = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
        // If the theme's thumb list is stateful, its disabled and default colours are reused.
        // Otherwise both come from the single colorSwitchThumbNormal colour. The checked state
        // always uses colorControlActivated.
        if (thumb != null && thumb.isStateful()) {
            return new ColorStateList(new int[][]{DISABLED, CHECKED, EMPTY},
                    new int[]{thumb.getColorForState(DISABLED, 0), activated, thumb.getDefaultColor()});
        }
        return new ColorStateList(new int[][]{DISABLED, CHECKED, EMPTY},
                new int[]{ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal), activated,
                        ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal)});
    }
}
