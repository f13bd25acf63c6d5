/*
 * A content provider that answers only getType, returning login-related strings for URIs of the
 * form package.login.user.provider/user/number. query, insert, update and delete do nothing and
 * return null or 0. A value comes back only while LoginMsgHandler reports a logged-in user.
 */
package com.velviria.linghit.login.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviria.linghit.login.core.LoginMsgHandler;

public class LinghitUserProvider extends ContentProvider {
    /**
     * The matcher is static and is filled in onCreate. Until then, match returns NO_MATCH (-1) for
     * every URI.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // Only URIs whose authority equals this package-derived string can match.
        String authority = getContext().getPackageName() + ".login.user.provider";
        // The # wildcard matches a numeric segment only, so user/abc gets no match and getType
        // returns null.
        uriMatcher.addURI(authority, "user/#", 100);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        LoginMsgHandler handler = LoginMsgHandler.getInstance();
        if (!handler.isLoggedIn()) {
            return null;
        }
        // Example: user/1 gives the stored key, or "" if none is saved; user/2 gives the handler's
        // user key; user/3 falls through to null. A segment that parseInt cannot read is caught
        // and also gives null.
        int code = uriMatcher.match(uri);
        if (code == 100) {
            try {
                // 1: stored login key, 2: user info from the login handler
                int type = Integer.parseInt(uri.getLastPathSegment());
                if (type == 1) {
                    // The "" default lets a caller tell "logged in but no saved key" apart from
                    // the null returned when logged out or unmatched.
                    return getContext().getSharedPreferences("linghit_login_db_we_new", Context.MODE_PRIVATE).getString("linghit_login_login_key", "");
                } else if (type == 2) {
                    return handler.getLoginUserKey(getContext());
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
