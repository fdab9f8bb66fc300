/*
 * Dialog for the about screen. Each constructor runs the same setup: it sets the title, inflates
 * dialog_about, binds the views through ButterKnife, makes the email line a mailto link, and makes
 * the policy line open a fixed privacy-policy URL in the browser when tapped.
 */
package com.prilaren.startmenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.utils.Utils;

public class AboutDialog extends Dialog {

    @BindView(R.id.text_about_policy)
    TextView textAboutPolicy;

    @BindView(R.id.image_about_icon)
    ImageView appIcon;

    @BindView(R.id.text_about_email)
    TextView textEmail;


    public AboutDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public AboutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected AboutDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        this.setTitle(R.string.text_about_us);
        setContentView(R.layout.dialog_about);
        // Binding must come after setContentView, because the views are found in the inflated
        // layout. Until binding runs, the view fields stay null.
        ButterKnife.bind(this);
        String feedback = getContext().getString(R.string.email_feedback);
        final String email = "feedback@mail.example";
        // Wraps the localized label in an anchor so Html.fromHtml returns a link span. For
        // example, a label "Feedback" becomes a link that opens a mail app addressed to the fixed
        // email.
        String sourceString = "<a href=\"mailto:" + email + "\">" + feedback + "</a>";
        textEmail.setText(Html.fromHtml(sourceString));
        // Without LinkMovementMethod the link still shows, but tapping it does nothing.
        textEmail.setMovementMethod(LinkMovementMethod.getInstance());
        //link view
        String privacy_policy = getContext().getString(R.string.text_policy);
        textAboutPolicy.setText(Html.fromHtml(privacy_policy));
        // No movement method is set on this view, so a tap goes to this listener. It opens a fixed
        // URL whatever HTML the policy string holds.
        textAboutPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openBrowser(getContext(), "https://policy.example/privacy-policy/");
            }
        });
    }
}
