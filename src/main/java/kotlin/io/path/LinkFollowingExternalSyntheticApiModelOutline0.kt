/*
 * Wraps single framework calls in static methods so callers reach newer framework constructors and
 * methods through one indirection. Each non-empty method forwards its arguments unchanged and
 * returns whatever the framework returns. No state is held and no call order is required.
 * Overloads share the names m and m$1 and differ only by parameter types.
 */
package kotlin.io.path

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.autofill.AutofillId

import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout

import java.nio.file.FileSystemException

/**
 * Static bridges to platform APIs that are only present on newer API levels.
 */
object `LinkFollowing$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(): ResourcesLoader {
        return ResourcesLoader()
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout): AutofillId? {
        return textInputLayout.getAutofillId()
    }

    @JvmStatic
    fun m(message: String?): FileSystemException {
        // The one-argument constructor treats its string as the file path, so message becomes the
        // exception's file and no reason is set.
        return FileSystemException(message)
    }

    // No-op.
    @JvmStatic
    fun m_2() {
    }

    /**
     * The color is a packed ARGB int for the ambient shadow; m$1 sets the spot shadow instead.
     */
    @JvmStatic
    fun m(bottomAppBar: BottomAppBar, color: Int) {
        bottomAppBar.setOutlineAmbientShadowColor(color)
    }

    @JvmStatic
    fun m(navigationBarItemView: NavigationBarItemView, enabled: Boolean) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(enabled)
    }

    @JvmStatic
    fun m(searchBar: SearchBar, left: Float, top: Float, right: Float, bottom: Float) {
        // The four offsets widen the handwriting area beyond the view's edges on each side.
        searchBar.setHandwritingBoundsOffsets(left, top, right, bottom)
    }

    @JvmStatic
    fun m(searchBar: SearchBar, runnable: Runnable?) {
        searchBar.setHandwritingDelegatorCallback(runnable)
    }

    /**
     * Shares its parameter list with m$1, which forwards to the virtual structure method instead.
     */
    @JvmStatic
    fun m(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, flags: Int) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags)
    }

    // No-op.
    @JvmStatic
    fun `m$1`() {
    }

    @JvmStatic
    fun `m$1`(bottomAppBar: BottomAppBar, color: Int) {
        bottomAppBar.setOutlineSpotShadowColor(color)
    }

    @JvmStatic
    fun `m$1`(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, flags: Int) {
        // Autofill structure calls need API 26.
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
    }
}
