package com.quabetra.klondike.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.R;
import com.quabetra.klondike.data.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads and caches the card images. Fronts come from a drawable id or an asset path; the back is
 * the chosen card back tinted with the chosen back colour. Both get the card corner radius.
 */
public class BitmapHelper {
    private static final String TAG = "BitmapHelper";

    /** The card back colours, chosen by Preferences.getCardBackColorIndex(). */
    public static final int[] CARD_BACK_COLORS = {
            0xFFC62828,     // red
            0xFF1565C0,     // blue
            0xFF2E7D32,     // green
            0xFF6A1B9A,     // purple
            0xFFEF6C00,     // orange
            0xFF546E7A,     // gray
    };

    private static final int[] CARD_BACKS = {
            R.drawable.cardback_1, R.drawable.cardback_2, R.drawable.cardback_3,
            R.drawable.cardback_4, R.drawable.cardback_5, R.drawable.cardback_6,
            R.drawable.cardback_7, R.drawable.cardback_8, R.drawable.cardback_9,
            R.drawable.cardback_10, R.drawable.cardback_11, R.drawable.cardback_12,
            R.drawable.cardback_13,
    };

    /** The photo chosen as app background (index 12), stored in the app's files. */
    private static final String PHOTO_BACKGROUND_FILE = "photo_background.png";

    private static BitmapHelper sInstance;

    private final HashMap<Object, Bitmap> mFrontImageCache = new HashMap<>();
    private Bitmap mBackImage;

    public static synchronized BitmapHelper getInstance() {
        if (sInstance == null)
            sInstance = new BitmapHelper();
        return sInstance;
    }

    public Bitmap getFrontImage(Context context, String assetPath) throws IOException {
        Bitmap bitmap = mFrontImageCache.get(assetPath);
        if (bitmap == null) {
            try (InputStream is = context.getAssets().open(assetPath)) {
                bitmap = roundCorners(BitmapFactory.decodeStream(is));
            }
            mFrontImageCache.put(assetPath, bitmap);
        }
        return bitmap;
    }

    public Bitmap getFrontImage(Context context, int resId) {
        Bitmap bitmap = mFrontImageCache.get(resId);
        if (bitmap == null) {
            bitmap = roundCorners(BitmapFactory.decodeResource(context.getResources(), resId));
            mFrontImageCache.put(resId, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBackImage(Context context) {
        if (mBackImage == null) {
            int resId = CARD_BACKS[Preferences.getCardBack() - 1];
            mBackImage = makeBackImage(BitmapFactory.decodeResource(context.getResources(), resId));
        }
        return mBackImage;
    }

    /**
     * The back from the asset folder dir ("84x126/" or "63x94/"); falls back to the drawable when
     * the folder has none.
     */
    public Bitmap getBackImage(Context context, String dir) {
        if (mBackImage == null) {
            String path = dir + "cardback_" + Preferences.getCardBack() + ".png";
            try (InputStream is = context.getAssets().open(path)) {
                mBackImage = makeBackImage(BitmapFactory.decodeStream(is));
            }
            catch (IOException e) {
                Debugging.e(TAG, "No card back asset, " + path);
                return getBackImage(context);
            }
        }
        return mBackImage;
    }

    public void clearBackImage() {
        mBackImage = null;
    }

    public void clearFrontImageCache() {
        mFrontImageCache.clear();
    }

    /**
     * The chosen photo background, or null when none has been saved.
     */
    public static Bitmap getPhotoAppBackground() {
        File file = QuabetraApp.getAppContext().getFileStreamPath(PHOTO_BACKGROUND_FILE);
        if (!file.exists())
            return null;
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Multiplies the back image with the chosen colour, so white parts take the colour.
     */
    private Bitmap makeBackImage(Bitmap back) {
        int colorIndex = Preferences.getCardBackColorIndex();
        Bitmap tinted = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(CARD_BACK_COLORS[colorIndex], PorterDuff.Mode.MULTIPLY));
        new Canvas(tinted).drawBitmap(back, 0, 0, paint);
        return roundCorners(tinted);
    }

    private Bitmap roundCorners(Bitmap bitmap) {
        int radius = Preferences.getCardCornerRadius();
        if (radius <= 0)
            return bitmap;

        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }
}
