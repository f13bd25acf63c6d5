/*
 * Builds the root view of every login page as a vertical LinearLayout. A LoginTitleBar sits across
 * the top at its natural height, and the view returned by the subclass's createContentView fills
 * the rest. Subclasses set the title through getTitleBar or getTopBar, which return the same bar.
 */
package com.velviria.linghit.login.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A login page: the LoginTitleBar on top and the subclass's content below it.
 */
public abstract class BaseLoginFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it is null until the view has been created.
     */
    public LoginTitleBar titleBar;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LoginTitleBar(inflater.getContext());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = createContentView(inflater, root, savedInstanceState);
        // A height of zero with weight 1 makes the content take all the height left below the
        // title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public LoginTitleBar getTitleBar() {
        return titleBar;
    }

    public LoginTitleBar getTopBar() {
        return titleBar;
    }
}
