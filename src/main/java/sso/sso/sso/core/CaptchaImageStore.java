package sso.sso.sso.core;

import android.graphics.Bitmap;

public interface CaptchaImageStore {
    /**
     * Images are keyed by sid; loadImage reads what saveImage stored under it.
     */
    public abstract void saveImage(String sid, Bitmap image);

    public abstract Bitmap loadImage(String sid);
}
