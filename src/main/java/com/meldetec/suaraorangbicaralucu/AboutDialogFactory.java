package com.meldetec.suaraorangbicaralucu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory {
    AboutDialogFactory() {
    }

    /**
     * The themed context is used for both inflation and the builder, so the content and the dialog
     * share the AboutDialog style.
     */
    static AlertDialog createAboutDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        Context themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView versionName = (TextView) view.findViewById(R.id.app_version);
        if (versionName != null) {
            // The formatted text goes through Html.fromHtml, so markup in the format string is
            // rendered. If the package lookup fails, the version argument is an empty string.
            versionName.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersion(context))));
        }
        TextView developed = (TextView) view.findViewById(R.id.app_developer);
        if (developed != null) {
            // The name is wrapped in bold tags before formatting, so Html.fromHtml renders it
            // bold.
            developed.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b>" + "indonesia" + "</b>")));
            developed.setVisibility(View.VISIBLE);
        }
        TextView build = (TextView) view.findViewById(R.id.build_version);
        if (build != null) {
            build.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));
        }
        TextView copyright = (TextView) view.findViewById(R.id.copyright);
        if (copyright != null) {
            copyright.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        }
        View separator = view.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
        View about = view.findViewById(R.id.about_andromo);
        if (about != null) {
            about.setVisibility(View.GONE);
        }
        View logo = view.findViewById(R.id.andromo_logo);
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }
        View banner = view.findViewById(R.id.andromo_banner);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
        TextView custom = (TextView) view.findViewById(R.id.custom_text);
        if (custom != null) {
            custom.setVisibility(View.GONE);
        }
        View notice = view.findViewById(R.id.analytics_notice);
        if (notice != null) {
            notice.setVisibility(View.GONE);
        }
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(themedContext).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    /**
     * Reads versionName from this app's own package. NameNotFoundException becomes an empty string
     * instead of being thrown.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
