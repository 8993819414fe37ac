/*
 * Inflates or binds the activity_bridge layout and hands back its root as a typed BridgeView; both
 * inflate overloads funnel into bind, which does the cast.
 */
package com.torrarex.bridgeapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.torrarex.bridge.BridgeView;
import com.torrarex.bridgeapp.R;

public final class ActivityBridgeBinding implements ViewBinding {
    private final BridgeView rootView;

    private ActivityBridgeBinding(BridgeView rootView) {
        this.rootView = rootView;
    }

    @Override
    public BridgeView getRoot() {
        return rootView;
    }

    public static ActivityBridgeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBridgeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the view itself afterwards, so attachToParent set with
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_bridge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBridgeBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException when the layout root is not a BridgeView.
        return new ActivityBridgeBinding((BridgeView) rootView);
    }
}
