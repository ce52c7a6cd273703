// Stand-in for xUtils 3 (org.xutils, not served): image load options with the Builder setters the app calls.
package org.xutils.image;

import android.view.animation.Animation;
import android.widget.ImageView;

public class ImageOptions {
    /**
     * Radius and crop are only stored: this stub's image loading never reads them, unlike xUtils,
     * which rounds corners and crops the decoded image.
     */
    int width, height, radius, loadingDrawableId, failureDrawableId;
    boolean crop, useMemCache = true;
    ImageView.ScaleType imageScaleType, placeholderScaleType;
    Animation animation;

    public static class Builder {
        private final ImageOptions o = new ImageOptions();

        public Builder setSize(int width, int height) {
            o.width = width;
            o.height = height;
            return this;
        }

        public Builder setRadius(int radius) {
            o.radius = radius;
            return this;
        }

        public Builder setCrop(boolean crop) {
            o.crop = crop;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            o.useMemCache = useMemCache;
            return this;
        }

        public Builder setLoadingDrawableId(int id) {
            o.loadingDrawableId = id;
            return this;
        }

        public Builder setFailureDrawableId(int id) {
            o.failureDrawableId = id;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            o.imageScaleType = scaleType;
            return this;
        }

        public Builder setPlaceholderScaleType(ImageView.ScaleType scaleType) {
            o.placeholderScaleType = scaleType;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            o.animation = animation;
            return this;
        }

        public ImageOptions build() {
            return o;
        }
    }
}
