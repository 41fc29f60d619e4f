/*
 * Avatar bitmap storage; a load must pass the same URL string the save used.
 */
package sso.sso.sso.core;

import android.graphics.Bitmap;

public interface AvatarStore {
    /**
     * Images are keyed by url; loadImage reads what saveImage stored under it.
     */
    public abstract void saveImage(String url, Bitmap image);

    public abstract Bitmap loadImage(String url);
}
