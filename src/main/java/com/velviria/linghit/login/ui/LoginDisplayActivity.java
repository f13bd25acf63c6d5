/*
 * The static starters build one intent carrying the fragment's class name and, when given, its
 * bundle; onCreate turns the name back into a fragment through the fragment factory and adds it to
 * the container. onActivityResult then forwards every result to whichever fragment sits in that
 * container, so the page needs no link of its own to the activity.
 */
package com.velviria.linghit.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velviria.linghit.login.R;

/**
 * Screen that shows one login page: the fragment class named in the intent, with the given bundle
 * as its arguments. Activity results are handed on to that fragment (Google / Facebook sign-in),
 * and a page may set this screen's result for a caller that used startFragmentForResult.
 */
public class LoginDisplayActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "linghit_login_fragment";
    public static final String EXTRA_ARGUMENTS = "linghit_login_arguments";

    public static void start(Context context, Class<?> fragmentClass) {
        startFragment(context, fragmentClass, null);
    }

    public static void startFragment(Context context, Class<?> fragmentClass, Bundle arguments) {
        Intent intent = createIntent(context, fragmentClass, arguments);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragmentForResult(Activity activity, Class<?> fragmentClass, Bundle arguments, int requestCode) {
        activity.startActivityForResult(createIntent(activity, fragmentClass, arguments), requestCode);
    }

    public static Intent createIntent(Context context, Class<?> fragmentClass, Bundle arguments) {
        Intent intent = new Intent(context, LoginDisplayActivity.class);
        // Only the class name travels; onCreate loads it with this activity's class loader, so the
        // class must be a Fragment the fragment factory can build.
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        // Without a bundle no extra is put, and the fragment later gets null from getBundleExtra
        // as its arguments.
        if (arguments != null) {
            intent.putExtra(EXTRA_ARGUMENTS, arguments);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linghit_login_display_activity);
        // After a re-creation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            String className = getIntent().getStringExtra(EXTRA_FRAGMENT);
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), className);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            // commitNow adds the page before onCreate returns, so a result arriving right after
            // finds it in the container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linghit_login_container, fragment)
                    .commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up by container id, so the result also reaches the page the fragment manager
        // restored after a re-creation.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.linghit_login_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
