package com.wellenex.skin.scene;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/** A scene of the skin: a fragment that shows its layout. */
public class BaseFragment extends Fragment {
    public BaseFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }
}
