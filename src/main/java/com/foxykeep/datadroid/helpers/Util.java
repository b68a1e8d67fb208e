package com.foxykeep.datadroid.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers shared by screens whose layout uses the ids loader_text, loader_progress and
 * viewSwitcher. Every lookup that finds nothing is skipped, so a layout may leave out any of these
 * views.
 */
public class Util {
    
    public static final String TAG = "Util";
    
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android %s; %s/%s)";
    
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+");
    
    /**
     * This method checks the email entered by the user
     * 
     * @param email The email entered
     * @return true if the email is correct or false if it is not.
     */
    public static boolean checkEmail(String email) {
        // matches() must cover the whole string, so trailing spaces or text around the address
        // make it fail. email must not be null, since Pattern.matcher rejects null.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }
    
    public static String getUserAgent(Context context) {
        // Stays null if any step in the try block throws, for example when the package lookup
        // fails. Callers must accept a null user agent.
        String userAgent = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            CharSequence appName = context.getResources().getString(R.string.user_agent_app_name);
            // An empty user_agent_app_name resource means the application label from the manifest
            // is used instead.
            if (TextUtils.isEmpty(appName)) {
                appName = pm.getApplicationLabel(pi.applicationInfo);
            }
            // Example: release "13", label "Demo" and versionName "1.0" give "Mozilla/5.0 (Linux;
            // Android 13; Demo/1.0)". The three arguments fill the %s slots in this order.
            userAgent = String.format(USER_AGENT, Build.VERSION.RELEASE, appName, version);
        } catch (Exception e) {

        }
        return userAgent;
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param activity Activity that contains the TextView with id R.id.loader_text
     */
    public static void setNoResults(Activity activity) {
        // Unlike the View and Fragment overloads, the Activity variants do not check for a null
        // activity.
        final TextView loaderText = (TextView)activity.findViewById(R.id.loader_text);
        if (loaderText != null) {
            loaderText.setText(R.string.progress_no_results);
            loaderText.setVisibility(View.VISIBLE);
        }

        final View loaderProgress = activity.findViewById(R.id.loader_progress);
        if (loaderProgress != null) {
            loaderProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param activity Activity that contains the view with the given id
     * @param viewId Resource ID of the view containing the TextView with id R.id.loader_text
     */
    public static void setNoResultsWithId(Activity activity, int viewId) {
        // Precondition: the activity must contain a view with viewId, because the result of that
        // lookup is used directly in the chained call.
        final TextView loaderText = (TextView)activity.findViewById(viewId)
                .findViewById(R.id.loader_text);
        if (loaderText != null) {
            loaderText.setText(R.string.progress_no_results);
            loaderText.setVisibility(View.VISIBLE);
        }

        // The viewId lookup is repeated here, so both the label and the progress view come from
        // the same container.
        final View loaderProgress = activity.findViewById(viewId).findViewById(R.id.loader_progress);
        if (loaderProgress != null) {
            loaderProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param activity Activity that contains the TextView with id R.id.loader_text
     * @param text Text message to be displayed
     */
    public static void setNoResults(Activity activity, String text) {
        // The text is shown exactly as passed, and a null or empty value is not replaced with the
        // default.
        final TextView loaderText = (TextView)activity.findViewById(R.id.loader_text);
        if (loaderText != null) {
            loaderText.setText(text);
            loaderText.setVisibility(View.VISIBLE);
        }

        final View loaderProgress = activity.findViewById(R.id.loader_progress);
        if (loaderProgress != null) {
            loaderProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param activity Activity that contains the TextView with id R.id.loader_text
     * @param resId Text to be displayed
     */
    public static void setNoResults(Activity activity, int resId) {
        final TextView loaderText = (TextView)activity.findViewById(R.id.loader_text);
        if (loaderText != null) {
            loaderText.setText(resId);
            loaderText.setVisibility(View.VISIBLE);
        }

        final View loaderProgress = activity.findViewById(R.id.loader_progress);
        if (loaderProgress != null) {
            loaderProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * Show text "Loading..." on the TextView and the progress bar
     * 
     * @param fragment Fragment whose view contains datas + empty layout
     */
    public static void setLoadingViewSwitcher(Fragment fragment) {
        // A fragment without a view passes null, and the View overload ignores null.
        if (null != fragment) {
            setLoadingViewSwitcher(fragment.getView());
        }
    }
    
    /**
     * Show text "Loading..." on the TextView and the progress bar
     * 
     * @param view Main parent view of datas + empty layout
     */
    public static void setLoadingViewSwitcher(View view) {
        if (null != view) {
            final TextView loaderText = ((TextView)view.findViewById(R.id.loader_text));
            if (loaderText != null) {
                // Only the text changes here and its visibility is left as it is. The switch to
                // child 0 is what brings the loader area into view.
                loaderText.setText(R.string.progress_loading);
            }
            
            final View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.VISIBLE);
            }

            // Child 0 of the switcher is the progress and empty layout, and child 1 is the data.
            // The loading state therefore shows index 0.
            Util.switchViewSwitcher(view, 0);   //firstChild = progressBar
        }
    }

    /**
     * Show text "Loading..." on the TextView and the progress bar and show
     * progress in the ViewSwitcher with the given resource id
     * 
     * @param view Main parent view of datas + empty layout
     * @param childId This is the resource ID of the ViewSwitcher.
     */
    public static void setLoadingViewSwitcherWithId(View view, int childId) {
        if (null != view) {
            final TextView loaderText = ((TextView) view.findViewById(R.id.loader_text));
            if (loaderText != null) {
                loaderText.setText(R.string.progress_loading);
            }

            final View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.VISIBLE);
            }

            //firstChild = progressBar
            Util.switchViewSwitcherWithId(view, childId, 0);
        }
    }
    
    /**
     * Show text "Loading..." on the TextView and the progress bar
     * 
     * @param activity Activity containing datas + empty layout
     */
    public static void setLoadingViewSwitcher(Activity activity) {
        if (null != activity) {
            final TextView loaderText = ((TextView)activity.findViewById(R.id.loader_text));
            if (loaderText != null) {
                loaderText.setText(R.string.progress_loading);
            }

            final View loaderProgress = activity.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.VISIBLE);
            }

            Util.switchViewSwitcher(activity, 0);   //firstChild = progressBar
        }
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param view Main parent view of datas + empty layout
     * @param text Text message to be displayed, pass null to display the default.
     */
    public static void setNoResults(View view, String text) {
        if (null != view) {
            final TextView loaderText = ((TextView)view.findViewById(R.id.loader_text));
            if (loaderText != null) {
                // Only null selects the default text here. An empty string is shown as given,
                // which leaves the label blank.
                if (null != text) {
                    loaderText.setText(text);
                } else {
                    loaderText.setText(R.string.progress_no_results);
                }
                // Forced visible because an earlier call may have left the label hidden.
                loaderText.setVisibility(View.VISIBLE);
            }
            final View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param view Main parent view of datas + empty layout
     * @param resId Text to be displayed
     */
    public static void setNoResults(View view, int resId) {
        if (null != view) {
            final TextView loaderText = ((TextView)view.findViewById(R.id.loader_text));
            if (loaderText != null) {
                loaderText.setText(resId);
                loaderText.setVisibility(View.VISIBLE);
            }

            final View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * This method shows a TextView indicating that there is no result to display
     * 
     * @param view Main parent view of datas + empty layout
     */
    public static void setNoResults(View view) {
        if (null != view) {
            final TextView loaderText = ((TextView)view.findViewById(R.id.loader_text));
            if (loaderText != null) {
                loaderText.setText(R.string.progress_no_results);
                loaderText.setVisibility(View.VISIBLE);
            }

            final View loaderProgress = view.findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method shows a TextView indicating that there is no result to display
     *
     * @param fragment Fragment whose view contains datas + empty layout
     */
    public static void setNoResults(Fragment fragment) {
        // getView() is null before the fragment's view is created and after it is destroyed. In
        // those states the call does nothing.
        if ((null != fragment) && (null != fragment.getView())) {
            final TextView loaderText = ((TextView)fragment.getView().findViewById(R.id.loader_text));
            if (loaderText != null) {
                loaderText.setText(R.string.progress_no_results);
                loaderText.setVisibility(View.VISIBLE);
            }

            final View loaderProgress = fragment.getView().findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method shows a TextView indicating that there is no result to display.
     *
     * @param text Text of message to be displayed, empty or null displays the default.
     */
    public static void setNoResults(Fragment fragment, String text) {
        if ((null != fragment) && (null != fragment.getView())) {
            final TextView loaderText = ((TextView)fragment.getView().findViewById(R.id.loader_text));
            if (loaderText != null) {
                // Unlike the View overload, both null and empty text fall back to the default
                // no-results string.
                if (!TextUtils.isEmpty(text)) {
                    loaderText.setText(text);
                } else {
                    loaderText.setText(R.string.progress_no_results);
                }
                loaderText.setVisibility(View.VISIBLE);
            }

            final View loaderProgress = fragment.getView().findViewById(R.id.loader_progress);
            if (loaderProgress != null) {
                loaderProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method displays the datas set by your adapter
     * 
     * @param activity Activity containing datas + empty layout
     */
    public static void switchViewSwitcher(Activity activity) {
        if (null != activity) {
            final ViewSwitcher vs = ((ViewSwitcher)activity.findViewById(R.id.viewSwitcher));
            if (vs != null) {
                // Index 1 is the data child. Index 0 is the loading or empty layout.
                vs.setDisplayedChild(1);
            }
        }
    }

    /**
     * This method displays the datas set by your adapter
     * 
     * @param activity Activity containing datas + empty layout
     * @param childId This is the resource ID of the ViewSwitcher.
     */
    public static void switchViewSwitcherWithId(Activity activity, int childId) {
        if (null != activity) {
            // The Activity variants have no fallback to a root ViewSwitcher. If childId is not
            // found, nothing changes.
            final ViewSwitcher vs = ((ViewSwitcher) activity.findViewById(childId));
            if (vs != null) {
                vs.setDisplayedChild(1);
            }
        }
    }

    /**
     * This method displays the datas set by your adapter
     * 
     * @param view Main parent view of datas + empty layout
     * @param childId This is the resource ID of the ViewSwitcher.
     */
    public static void switchViewSwitcherWithId(View view, int childId) {
        if (null != view) {
            final ViewSwitcher vs = ((ViewSwitcher)view.findViewById(childId));
            if (vs != null) {
                // View.findViewById also matches the view itself, so this branch only runs when
                // the view is a ViewSwitcher with a different id.
                vs.setDisplayedChild(1);
            } else if (view instanceof ViewSwitcher) {
                ((ViewSwitcher)view).setDisplayedChild(1);
            }
        }
    }

    /**
     * This method displays the given child of the ViewSwitcher
     *
     * @param fragment Fragment whose view contains datas + empty layout
     * @param childId This is the resource ID of the ViewSwitcher.
     * @param firstChild Index of the child to display.
     */
    public static void switchViewSwitcherWithId(Fragment fragment, int childId, int firstChild) {
        if ((null != fragment) && (null != fragment.getView())) {
            final ViewSwitcher vs = ((ViewSwitcher) fragment.getView().findViewById(childId));
            if (vs != null) {
                // firstChild must be a valid child index of the switcher. For a ViewSwitcher that
                // is 0 or 1.
                vs.setDisplayedChild(firstChild);
            } else if (fragment.getView() instanceof ViewSwitcher) {
                ((ViewSwitcher)fragment.getView()).setDisplayedChild(firstChild);
            }
        }
    }

    /**
     * This method displays the given child of the ViewSwitcher
     * 
     * @param view Main parent view of datas + empty layout
     * @param childId This is the resource ID of the ViewSwitcher.
     * @param firstChild Index of the child to display.
     */
    public static void switchViewSwitcherWithId(View view, int childId, int firstChild) {
        if (null != view) {
            final ViewSwitcher vs = ((ViewSwitcher)view.findViewById(childId));
            if (vs != null) {
                vs.setDisplayedChild(firstChild);
            } else if (view instanceof ViewSwitcher) {
                ((ViewSwitcher)view).setDisplayedChild(firstChild);
            }
        }
    }

    /**
     * This method displays the datas set by your adapter
     * 
     * @param view Main parent view of datas + empty layout
     */
    public static void switchViewSwitcher(View view) {
        if (null != view) {
            // Looks for the standard viewSwitcher id first. A view that is itself a switcher is
            // used only if that lookup finds nothing.
            final ViewSwitcher vs = ((ViewSwitcher)view.findViewById(R.id.viewSwitcher));
            if (vs != null) {
                vs.setDisplayedChild(1);
            } else if (view instanceof ViewSwitcher) {
                ((ViewSwitcher)view).setDisplayedChild(1);
            }
        }
    }

    /**
     * This method displays the datas set by your adapter
     *
     * @param fragment Fragment whose view contains datas + empty layout
     */
    public static void switchViewSwitcher(Fragment fragment) {
        if ((null != fragment) && (null != fragment.getView())) {
            final ViewSwitcher vs = ((ViewSwitcher) fragment.getView().findViewById(R.id.viewSwitcher));
            if (vs != null) {
                vs.setDisplayedChild(1);
            } else if (fragment.getView() instanceof ViewSwitcher) {
                ((ViewSwitcher)fragment.getView()).setDisplayedChild(1);
            }
        }
    }

    /**
     * This method displays the given child of the ViewSwitcher
     *
     * @param fragment Fragment whose view contains datas + empty layout
     * @param firstChild Index of the child to display.
     */
    public static void switchViewSwitcher(Fragment fragment, int firstChild) {
        if ((null != fragment) && (null != fragment.getView())) {
            // Same as the index-1 Fragment overload, but the caller chooses which child to show.
            final ViewSwitcher vs = ((ViewSwitcher) fragment.getView().findViewById(R.id.viewSwitcher));
            if (vs != null) {
                vs.setDisplayedChild(firstChild);
            } else if (fragment.getView() instanceof ViewSwitcher) {
                ((ViewSwitcher)fragment.getView()).setDisplayedChild(firstChild);
            }
        }
    }

    /**
     * This method displays the given child of the ViewSwitcher
     * 
     * @param activity Activity containing datas + empty layout
     * @param firstChild Index of the child to display.
     */
    public static void switchViewSwitcher(Activity activity, int firstChild) {
        if (null != activity) {
            final ViewSwitcher vs = ((ViewSwitcher)activity.findViewById(R.id.viewSwitcher));
            if (vs != null) {
                vs.setDisplayedChild(firstChild);
            }
        }
    }

    /**
     * This method displays the given child of the ViewSwitcher
     * 
     * @param view Main parent view of datas + empty layout
     * @param firstChild Index of the child to display.
     */
    public static void switchViewSwitcher(View view, int firstChild) {
        if (null != view) {
            final ViewSwitcher vs = ((ViewSwitcher)view.findViewById(R.id.viewSwitcher));
            if (vs != null) {
                vs.setDisplayedChild(firstChild);
            } else if (view instanceof ViewSwitcher) {
                ((ViewSwitcher)view).setDisplayedChild(firstChild);
            }
        }
    }

    /**
     * This method checks whether the list is null or empty
     * 
     * @param list list to be checked
     * @return true if the list is null or empty, false otherwise
     */
    public static boolean isEmpty(List<?> list) {
        // A null list counts as empty, so callers can skip a separate null check.
        return (null == list) || (list.size() == 0);
    }

    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogTitle Title of the dialog
     * @param dialogMessage Text of the dialog
     */
    public static void showAlertDialogWithOkButtonAndTitle(Context context, String dialogTitle,
            String dialogMessage) {

        // context must be able to host a dialog. Passing an Activity is the usual choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMessage).setTitle(dialogTitle)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is also dismissed automatically after a button click. This
                        // call only makes sure it closes.
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogTitleRes Title of the dialog, the string parameter is reference to Resources.
     * @param dialogMessageRes Text of the dialog, the string parameter is reference to Resources.
     */
    public static void showAlertDialogWithOkButtonAndTitle(Context context, int dialogTitleRes,
            int dialogMessageRes) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMessageRes).setTitle(dialogTitleRes)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }).create().show();
    }

    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogMessageRes Text of the dialog, the string parameter is reference to Resources.
     *        <tip> activity as the context will be the best choice</tip>
     */
    public static void showAlertDialogWithOkButton(Context context, int dialogMessageRes) {
        // Only a positive button is shown and it carries the ok string. The message comes from a
        // resource id.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMessageRes)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }).create().show();
    }

    /**
     * This method shows the AlertDialog with a positive and a negative button.
     * 
     * @param context Current context
     * @param dialogMessageRes Text of the dialog, the string parameter is reference to Resources.
     *        <tip> activity as the context will be the best choice</tip>
     * @param listener Listener of the dialog
     */
    public static void showAlertDialogWithDualChoice(Context context, int dialogMessageRes,
            int positiveActionRes, int negativeActionRes,
            DialogInterface.OnClickListener listener) {

        // Resolves the message resource to text, then delegates to the String overload so both
        // build the same dialog.
        String dialogMessage = context.getString(dialogMessageRes);
        showAlertDialogWithDualChoice(context, dialogMessage, positiveActionRes, negativeActionRes,
                listener);
    }

    /**
     * This method shows the AlertDialog with a positive and a negative button.
     * 
     * @param context Current context
     * @param dialogMessage Text of the dialog.
     * @param positiveActionRes Positive action Text, the string parameter is reference to
     *        Resources.
     * @param negativeActionRes Negative action Text, the string parameter is reference to
     *        Resources.
     * @param listener Listener of the dialog
     *        <tip> activity as the context will be the best choice</tip>
     */
    public static void showAlertDialogWithDualChoice(Context context, String dialogMessage,
            int positiveActionRes, int negativeActionRes,
            DialogInterface.OnClickListener listener) {

        // The same listener serves both buttons. It can tell them apart by the which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        new AlertDialog.Builder(context).setMessage(dialogMessage)
                .setPositiveButton(positiveActionRes, listener)
                .setNegativeButton(negativeActionRes, listener)
                .create().show();
    }

    /**
     * This method shows the AlertDialog with a positive and a negative button.
     * 
     * @param context Current context
     * @param dialogMessageRes Text of the dialog, the string parameter is reference to Resources.
     *        <tip> activity as the context will be the best choice</tip>
     * @param listener Listener of the dialog
     * @param cancelListener Cancel listener of the dialog
     */
    public static void showAlertDialogWithDualChoice(Context context, int dialogMessageRes,
            int positiveActionRes, int negativeActionRes,
            DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancelListener) {

        // The cancel listener runs when the dialog is cancelled, for example with the back key. It
        // does not run when a button is clicked.
        new AlertDialog.Builder(context).setMessage(dialogMessageRes)
                .setPositiveButton(positiveActionRes, listener)
                .setNegativeButton(negativeActionRes, listener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }  
    
    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogMessageRes Text of the dialog, the string parameter is reference to Resources.
     *        <tip> activity as the context will be the best choice</tip>
     * @param listener Listener of the dialog
     */
    public static void showAlertDialogWithOkButton(Context context, int dialogMessageRes,
            DialogInterface.OnClickListener listener) {

        // A null listener still shows the button, and clicking it simply closes the dialog.
        new AlertDialog.Builder(context).setMessage(dialogMessageRes)
                .setPositiveButton(R.string.ok, listener).create().show();
    }

    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogMessageRes Text of the dialog, the string parameter is reference to Resources.
     *        <tip> activity as the context will be the best choice</tip>
     * @param listener Listener of the dialog
     * @param cancelListener Cancel listener of the dialog
     */
    public static void showAlertDialogWithOkButton(Context context, int dialogMessageRes,
            DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancelListener) {

        new AlertDialog.Builder(context).setMessage(dialogMessageRes)
                .setPositiveButton(R.string.ok, listener)
                .setOnCancelListener(cancelListener).create().show();
    }  

    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogMessage Text of the dialog.
     * @param listener Listener of the dialog
     * @param cancelListener Cancel listener of the dialog
     *        <tip> activity as the context will be the best choice</tip>
     */
    public static void showAlertDialogWithOkButton(Context context, String dialogMessage,
            DialogInterface.OnClickListener listener,
            DialogInterface.OnCancelListener cancelListener) {

        new AlertDialog.Builder(context).setMessage(dialogMessage)
                .setPositiveButton(R.string.ok, listener)
                .setOnCancelListener(cancelListener).create().show();
    }

    /**
     * This method shows the AlertDialog with one button only.
     * 
     * @param context Current context
     * @param dialogMessage Text of the dialog.
     *        <tip> activity as the context will be the best choice</tip>
     */
    public static void showAlertDialogWithOkButton(Context context, String dialogMessage) {
        // Same dialog as the resource overload, but with literal message text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }).create().show();
    }

    /**
     * This method checks whether there is an active, connected and available network.
     * 
     * @param context Current context
     * @return true/false
     */
    public static boolean hasConnection(Context context) {
        // Reading the active network needs the ACCESS_NETWORK_STATE permission in the manifest.
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no default network, when the network is not connected, or
        // when it is not available. All three checks must pass to return true.
        if (netInfo == null) {
            return false;
        } else if (!netInfo.isConnected()) {
            return false;
        } else if (!netInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * This method configures the settings of the WebView
     */
    public static void initializeWebView(WebView webview) {
        // Changes the WebView's own settings object, so the values apply to every later page load
        // in that WebView.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);                // Enable JavaScript
        settings.setSupportZoom(true);                      // Enable Zoom
        settings.setBuiltInZoomControls(true);              // Enable Zoom built-in
        settings.setPluginState(WebSettings.PluginState.ON);     // Enable activation of plugins
    }
}
