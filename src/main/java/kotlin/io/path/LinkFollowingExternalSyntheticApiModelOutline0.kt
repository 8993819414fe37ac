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
        // ResourcesLoader needs API 30; each call returns a new, empty loader.
        return ResourcesLoader()
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout): AutofillId? {
        return textInputLayout.getAutofillId()
    }

    /**
     * java.nio.file exists only from API 26, so callers must check the level before building this
     * exception; a null message is passed through unchanged.
     */
    @JvmStatic
    fun m(str: String?): FileSystemException {
        return FileSystemException(str)
    }

    // No-op.
    @JvmStatic
    fun m_2() {
    }

    @JvmStatic
    fun m(bottomAppBar: BottomAppBar, i: Int) {
        // Outline shadow colors need API 28 and show only while the view casts an elevation
        // shadow.
        bottomAppBar.setOutlineAmbientShadowColor(i)
    }

    @JvmStatic
    fun m(navigationBarItemView: NavigationBarItemView, z: Boolean) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z)
    }

    @JvmStatic
    fun m(searchBar: SearchBar, f: Float, f2: Float, f3: Float, f4: Float) {
        // The handwriting methods need API 34; the four offsets widen the area that starts
        // handwriting on left, top, right and bottom.
        searchBar.setHandwritingBoundsOffsets(f, f2, f3, f4)
    }

    @JvmStatic
    fun m(searchBar: SearchBar, runnable: Runnable?) {
        searchBar.setHandwritingDelegatorCallback(runnable)
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, i: Int) {
        textInputLayout.onProvideAutofillStructure(viewStructure, i)
    }

    // No-op.
    @JvmStatic
    fun `m$1`() {
    }

    @JvmStatic
    fun `m$1`(bottomAppBar: BottomAppBar, i: Int) {
        bottomAppBar.setOutlineSpotShadowColor(i)
    }

    @JvmStatic
    fun `m$1`(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, i: Int) {
        // Autofill structure calls need API 26; i is passed through as the autofill flags.
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i)
    }
}
