/*
 * Inflates the bridge layout into a caller-supplied parent and gathers its five child views into
 * typed final fields. inflate attaches the layout to the parent and then binds that parent, so
 * getRoot returns the parent itself. bind looks up each child by ID in a fixed order and stops at
 * the first one that is not found.
 */
package com.torrarex.bridge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrarex.bridge.BridgeWebView;
import com.torrarex.bridge.R;

public final class BridgeViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BridgeWebView bridgeWebView;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final AppCompatImageView overlayIcon;

  @NonNull
  public final ProgressBar overlayProgress;

  @NonNull
  public final AppCompatImageView overlayReload;

  private BridgeViewBinding(@NonNull View rootView, @NonNull BridgeWebView bridgeWebView,
      @NonNull FrameLayout overlay, @NonNull AppCompatImageView overlayIcon,
      @NonNull ProgressBar overlayProgress, @NonNull AppCompatImageView overlayReload) {
    this.rootView = rootView;
    this.bridgeWebView = bridgeWebView;
    this.overlay = overlay;
    this.overlayIcon = overlayIcon;
    this.overlayProgress = overlayProgress;
    this.overlayReload = overlayReload;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BridgeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent must exist because the inflated views are attached straight into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the views to parent, which is why parent, and not the
    // inflate result, is handed to bind.
    inflater.inflate(R.layout.bridge_view, parent);
    return bind(parent);
  }

  @NonNull
  public static BridgeViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before the lookup, so when a lookup returns null and breaks out of
    // this block, id still holds the ID of the missing view.
    missingId: {
      id = R.id.bridgeWebView;
      BridgeWebView bridgeWebView = (BridgeWebView) ViewBindings.findChildViewById(rootView, id);
      if (bridgeWebView == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.overlayIcon;
      AppCompatImageView overlayIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (overlayIcon == null) {
        break missingId;
      }

      id = R.id.overlayProgress;
      ProgressBar overlayProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (overlayProgress == null) {
        break missingId;
      }

      id = R.id.overlayReload;
      AppCompatImageView overlayReload = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (overlayReload == null) {
        break missingId;
      }

      // Reached only when all five lookups returned a view.
      return new BridgeViewBinding(rootView, bridgeWebView, overlay, overlayIcon, overlayProgress,
          overlayReload);
    }
    // Turns the numeric ID into its resource name so the exception message identifies which child
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
