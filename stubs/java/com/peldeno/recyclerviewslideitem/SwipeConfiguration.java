// Stand-in for recyclerviewslideitem (not served by the registries): how a row may be swiped and
// what shows behind it.
package com.peldeno.recyclerviewslideitem;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SwipeConfiguration {

    public enum SwipeBehaviour {
        RESTRICTED_SWIPE
    }

    final boolean rightCallbackEnabled;
    final int leftBackgroundColor;
    final Drawable leftDrawable;

    SwipeConfiguration(Builder builder) {
        rightCallbackEnabled = builder.rightCallbackEnabled;
        leftBackgroundColor = builder.leftBackgroundColorResource == 0 ? 0
                : ContextCompat.getColor(builder.context, builder.leftBackgroundColorResource);
        leftDrawable = builder.leftDrawableResource == 0 ? null
                : ContextCompat.getDrawable(builder.context, builder.leftDrawableResource);
    }

    public static class Builder {

        private final Context context;
        private boolean rightCallbackEnabled = true;
        private int leftBackgroundColorResource, leftDrawableResource;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRightCallbackEnabled(boolean enabled) {
            rightCallbackEnabled = enabled;
            return this;
        }

        /**
         * This stub ignores the behaviour argument, so choosing RESTRICTED_SWIPE changes nothing
         * here, while in the library the builder keeps the chosen behaviour and swipe handling
         * applies it.
         */
        public Builder setSwipeBehaviour(SwipeBehaviour behaviour) {
            return this;
        }

        public Builder setLeftBackgroundColorResource(int colorResource) {
            leftBackgroundColorResource = colorResource;
            return this;
        }

        public Builder setLeftDrawableResource(int drawableResource) {
            leftDrawableResource = drawableResource;
            return this;
        }

        public SwipeConfiguration build() {
            return new SwipeConfiguration(this);
        }
    }
}
