/*
 * Shows a full-screen suggestion dialog and emails what the user typed from a background task.
 * onCreateDialog inflates the layout and checks connectivity once, disabling the send button when
 * offline. The click handler then checks that the suggestion and reply address are not empty and
 * that the address matches the platform email pattern, and it reports only the first failed check
 * in a toast. Only when all checks pass does an AsyncTask show the progress views, build a
 * GMailSender from the email and password fields, send the text with the app version appended, and
 * dismiss the dialog once send returns.
 */
package com.belnetix.LittleHandsLite.Email;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetix.LittleHandsLite.R;

public class SugestionBoxFragment extends DialogFragment {
	EditText bodyText;
	private static final int MY_INTENT_CLICK = 302;
    View view;
    boolean isConnected;
    Button sendButton;
	ProgressBar progressBar;
	TextView sendingText;
	EditText email_text;
    /**
     * Credentials handed to the GMailSender constructor in doInBackground; the recipient list and
     * from-address are set separately on the sender.
     */
    protected String password = "YOUR_PASSWORD";
    protected String email = "suggestions@mailbox.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A fullscreen theme with a transparent window background leaves the inflated layout to
        // draw its own background.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        view = getActivity().getLayoutInflater().inflate(R.layout.sugestion_box, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ConnectivityManager cm =
            (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline. This runs only when the dialog is created, so
        // the button stays disabled even if connectivity returns while the dialog is open.
        isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        bodyText = (EditText) view.findViewById(R.id.sugestion_text);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        sendingText = (TextView) view.findViewById(R.id.sending);
        sendButton = (Button) view.findViewById(R.id.send_sugestion);
        email_text = (EditText) view.findViewById(R.id.email);

        if (!isConnected) {
        	Toast toast = Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG);
	    	// Every toast in this dialog uses the same placement: top, centred horizontally,
	    	// pushed 250 pixels down.
	    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
	    	toast.show();
	    	sendButton.setEnabled(false);
	    	sendButton.invalidate();
        }
        sendButton.setOnClickListener(new 
	    		View.OnClickListener() {
	    				public void onClick(View v) {
	    					// The checks run in a fixed order (empty body, then empty address,
	    					// then address format), so only the first failing one is reported.
	    					if (bodyText.getText().toString().equals("")) {
	    						Toast toast = Toast.makeText(getActivity(), R.string.type_suggestions, Toast.LENGTH_LONG);
	    				    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
	    				    	toast.show();
	    					} else if (email_text.getText().toString().equals("")) {
	    						Toast toast = Toast.makeText(getActivity(), R.string.type_email, Toast.LENGTH_LONG);
	    				    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
	    				    	toast.show();
	    				    	email_text.requestFocus();
	    					} else {
	    					if (!isValidEmail(email_text.getText().toString())) {
	    						Toast toast = Toast.makeText(getActivity(), R.string.type_valid_email, Toast.LENGTH_LONG);
	    				    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
	    				    	toast.show();
	    					} else {
	    					new AsyncTask<Void, Void, Void>(){
	    					        @Override
	    					        protected void onPreExecute() {
	    					        	progressBar.setIndeterminate(false);
	    					        	progressBar.setVisibility(View.VISIBLE);
	    					        	sendingText.setVisibility(View.VISIBLE);
	    					        }

									@Override
									public Void doInBackground(Void... arg) {
										//prepare for background thread
										if (Looper.myLooper() == null) Looper.prepare();
										
										GMailSender sender = new GMailSender(email, password);
						                String versionName = null;
										try {
											// If the lookup fails, versionName stays null and the
											// body ends with "version: null".
											versionName = (getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
										} catch (PackageManager.NameNotFoundException e1) {
											e1.printStackTrace();
										}
										String[] toArr = {"suggestions@mailbox.example", "suggestions@mailbox.example"}; 
						                sender.setTo(toArr); 
						                sender.setFrom("suggestions@mailbox.example"); 
						                // The click handler has already rejected an empty address,
						                // but the field is read again here, so the "left empty"
						                // subject is used only if the field is cleared before this
						                // line runs.
						                if (!email_text.getText().toString().equals(""))
						                sender.setSubject(email_text.getText().toString());
						                else
						                sender.setSubject("left empty");						 
						                // For a suggestion "Nice app", the body becomes "Nice app
						                // \n\n version: " followed by the package versionName.
						                sender.setBody(bodyText.getText().toString() + " \n\n version: " + versionName);
						                try {
						                    // The dialog is dismissed whether send returns true or
						                    // false, but the keyboard is hidden only on success.
						                    // If send throws, the exception is caught and the
						                    // dialog stays open.
						                    if(sender.send()) {
						                    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				                      		  	imm.hideSoftInputFromWindow(bodyText.getWindowToken(), 0);
						                    	dismiss();
						                    } else {
						                    	dismiss();
						                    }
						                } catch(Exception e) { 
						                    
						                }
									return null;
										
									}
									@Override
        							protected void onPostExecute(Void result) {
					        			// Runs on the main thread after doInBackground returns, on
					        			// every outcome of the send, so the progress views are
					        			// always hidden again.
					        			progressBar.setVisibility(View.GONE);
        					        	sendingText.setVisibility(View.INVISIBLE);
					        		}
					        }.execute();
	    					}
	    				}
	    			}
	    });
        dialog.setContentView(view);
        dialog.show();

        return dialog;
    }

    /**
     * Null returns false; otherwise the whole string must match Patterns.EMAIL_ADDRESS, so a
     * domain with no dotted part fails.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
