/*
 * Replaces DrawableInflater.inflateFromClass so that a drawable named by its class is loaded with
 * this shadow's class loader and built through its public no-argument constructor.
 */
package me.selletra.shadows;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host fix: appcompat 23 inflates framework drawables through the system class loader, which
 * under Robolectric is not the sandbox's; the drawable class is loaded from the sandbox instead.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws Exception {
        // A class without such a constructor fails with NoSuchMethodException.
        return (Drawable) Class.forName(className, true, ShadowDrawableInflater.class.getClassLoader())
                .getConstructor().newInstance();
    }
}
