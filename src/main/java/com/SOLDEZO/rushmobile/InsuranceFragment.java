/*
 * Shows a contact form (first and last name, email, phone, comments and a fleet size of "1-4" or
 * "5+"), checks that the four contact fields are filled, and posts them as JSON on a background
 * thread. The submit label's click handler builds an Insurance object, sets a shared static
 * sending flag and hands the object to sendJson. The send thread parses the reply, shows either a
 * thank-you or the server's message, and on success replaces this fragment with
 * DealersSearchFragment. Whatever the outcome, it then restores the label and hides the progress
 * bar on the UI thread, and clears the flag.
 */
package com.SOLDEZO.rushmobile;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.models.Insurance;
import com.SOLDEZO.rushmobile.utilities.ErrorDialogs;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.InternetUtilities;
import com.SOLDEZO.rushmobile.utilities.activityTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class InsuranceFragment extends Fragment
{
    /**
     * Held so the view inflated earlier can be detached and returned again. The click handler and
     * the send thread both read it through this field, so they act on this fragment's latest view.
     */
    private View view;
    /**
     * Static, so it is shared by every instance of this fragment: while one send is in flight,
     * taps on any instance's submit label are ignored. The click handler sets it on the UI thread,
     * and the send thread clears it.
     */
    private static boolean currentlySending = false;
    
	public InsuranceFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // A view can have only one parent, so the view kept from an earlier call is detached
	    // first. If inflation below throws, that old view stays in the field and is the one
	    // returned.
	    if(view != null)
	    {
	        ViewGroup parent = (ViewGroup) view.getParent();
	        if(parent != null)
                parent.removeView(view);
	    }
	    try 
	    {
	        view = inflater.inflate(R.layout.fragment_insurance, container, false);
	    }
	    catch(InflateException e) {}
	    
	    final Spinner fleetSpinner = (Spinner) view.findViewById(R.id.fleetSizeSpinner);
	    // The spinner's selected position indexes this same array when submitting, so position 0
	    // sends the string "1-4" and position 1 sends "5+".
	    final String[] fleetSizes = {"1-4", "5+"};
	 // Application of the Array to the Spinner
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, fleetSizes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        fleetSpinner.setAdapter(spinnerArrayAdapter);
	           
	    final AssetManager am = getActivity().getAssets();
	    
	    TextView title = (TextView) view.findViewById(R.id.title);
	    FontUtilities.setTextViewFont(title, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
	    
	    final EditText firstName = (EditText) view.findViewById(R.id.firstName);    
	    FontUtilities.setEditTextFont(firstName, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
	    
	    final EditText lastName = (EditText) view.findViewById(R.id.lastName);     
	    FontUtilities.setEditTextFont(lastName, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
	    
	    final EditText emailAddress = (EditText) view.findViewById(R.id.emailAddress);
	    FontUtilities.setEditTextFont(emailAddress, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
	    
	    final EditText phoneNumber = (EditText) view.findViewById(R.id.phoneNumber);       
	    FontUtilities.setEditTextFont(phoneNumber, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
	    
	    TextView commentPrompt = (TextView) view.findViewById(R.id.commentPrompt);
	    FontUtilities.setTextViewFont(commentPrompt, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
	    
	    final TextView submit = (TextView) view.findViewById(R.id.sumbit);     
	    FontUtilities.setTextViewFont(submit, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
	    
	    TextView sizePrompt = (TextView) view.findViewById(R.id.sizePrompt);
	    FontUtilities.setTextViewFont(sizePrompt, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);
	    
	    final EditText comments = (EditText) view.findViewById(R.id.comments);
	    FontUtilities.setEditTextFont(comments, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
	    
	    submit.setOnClickListener(new View.OnClickListener() 
	    {
            @Override
            public void onClick(View v) 
            { 
                // A tap while a send is in flight does nothing, and no message is shown.
                if(!currentlySending)
                {
                    String firstNameValue = firstName.getText().toString();
                    String lastNameValue = lastName.getText().toString();
                    String emailValue = emailAddress.getText().toString();
                    String phoneValue = phoneNumber.getText().toString();
                    String comment = comments.getText().toString();
                    String fleetSize = fleetSizes[fleetSpinner.getSelectedItemPosition()];
                    boolean inputError = false;
                    // Each empty required field appends one line. For example, an empty first name
                    // and an empty email give the header, a blank line, then "First Name is
                    // required." and "email is required.". Comments may be empty. Only exactly
                    // empty text fails, so a value made only of spaces passes.
                    String errorMessage = "Please fix the following errors:\n";
                    
                    if(firstNameValue.equals(""))
                    {
                        errorMessage += "\nFirst Name is required.";
                        inputError = true;
                    }
                    
                    if(lastNameValue.equals(""))
                    {
                        errorMessage += "\nLast Name is required.";
                        inputError = true;
                    }
                    
                    if(emailValue.equals(""))
                    {
                        errorMessage += "\nemail is required.";
                        inputError = true;
                    }
                    
                    if(phoneValue.equals(""))
                    {
                        errorMessage += "\nphone number is required.";
                        inputError = true;
                    }
                    
                    if(inputError)
                    {
                        ErrorDialogs.genericErrorMessage(getActivity(), errorMessage);
                    }
                    else
                    {
                        Insurance ins = 
                                new Insurance(firstNameValue, lastNameValue, emailValue, phoneValue, comment, fleetSize);
                        // Set on the UI thread before the thread starts, so a second tap that
                        // arrives before the request begins is already ignored. The label text and
                        // progress bar set here are restored by the send thread when it finishes.
                        currentlySending = true;
                        submit.setText("Sending...");
                        ProgressBar pb = (ProgressBar) view.findViewById(R.id.sendingSpinner);
                        pb.setVisibility(View.VISIBLE);
                        sendJson(ins);
                    }
                }
            }
	    });
	    
	    return view;
	}
	
    /**
     * Posts the form on a separate thread. Looper.prepare gives that thread a message queue, which
     * is quit before Looper.loop, so the thread ends once the reply is handled.
     */
    protected void sendJson(final Insurance insurance)
    {
        Thread t = new Thread() 
        {
            @Override
            public void run() 
            {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                HttpClient client = new DefaultHttpClient();
                // Only the connect timeout is set, at 10000 ms; the wait for a reply after
                // connecting is not limited here.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
                HttpResponse response;
                JSONObject json = new JSONObject();

                try 
                {
                    HttpPost post = new HttpPost(InternetUtilities.resolveUrl("https://locator.example/api/email"));
                    json.put("first", insurance.getFirst());
                    json.put("last", insurance.getLast());
                    json.put("email", insurance.getEmail());
                    json.put("fleetSize", insurance.getFleetSize());
                    json.put("phone", insurance.getPhone());
                    json.put("comments", insurance.getComments());
                    StringEntity se = new StringEntity(json.toString(), "UTF-8");  
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    // setHeaders replaces any headers already on the request with the shared set.
                    // The JSON content type travels on the entity instead, set just above.
                    post.setHeaders(InternetUtilities.getHeaders());
                    post.setEntity(se);
                    response = client.execute(post);

                    /*Checking response */
                    if(response != null)
                    {
                        InputStream in = response.getEntity().getContent(); //Get the data in the entity
                        // The reply is decoded as ISO-8859-1 through an 8-character buffer, and
                        // its lines are rejoined with newlines, so the parsed text is the whole
                        // body.
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                        StringBuilder sBuilder = new StringBuilder();

                        String line = null;
                        while ((line = bReader.readLine()) != null) 
                        {
                            sBuilder.append(line + "\n");
                        }

                        in.close();
                        String resp = sBuilder.toString();
                        JSONObject result = new JSONObject(resp);
                        // The reply must be a JSON object with a boolean success and a string
                        // message. The message is read before the branch, so even a success reply
                        // without it throws and ends in the catch below with the connection error.
                        boolean success = result.getBoolean("success");
                        String error = result.getString("message");
                        
                        if(success)
                        {
                            ErrorDialogs.genericErrorMessage(getActivity(), 
                                    "Thank you for contacting Northwind Assurance. One of our representatives will be in contact with you shortly.");
                            // On success, the dialog is requested and then this fragment is
                            // replaced in MainContent by a new DealersSearchFragment. Adding the
                            // transaction to the back stack lets Back return here. Both steps run
                            // on this worker thread, not the UI thread.
                            FragmentTransaction trans = getFragmentManager().beginTransaction();
                            DealersSearchFragment dealersSearchFragment = new DealersSearchFragment();
                            trans.replace(R.id.MainContent, dealersSearchFragment);
                            trans.addToBackStack(null);
                            trans.commit();
                        }
                        else
                        {
                            String errorText = "The following error occured:\n" + error;
                            ErrorDialogs.genericErrorMessage(getActivity(), errorText);
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any exception is reported with this same message, including a timeout, a
                    // non-JSON reply or a missing key. A fragment that was left meanwhile has no
                    // activity to show it on.
                    Activity activity = getActivity();
                    if(activity != null)
                        ErrorDialogs.genericErrorMessage(activity, "Error establishing connection to server.");
                }
                // Runs after either the try or the catch, so the client's connections are released
                // whatever the outcome.
                client.getConnectionManager().shutdown();
                
                // Reached after success, server error or exception alike. It hides the progress
                // bar and restores the label on the UI thread, if the fragment still has its
                // activity; the flag is cleared after this is queued.
                Activity activity = getActivity();
                if(activity != null) activity.runOnUiThread(new Runnable() //run on ui thread
                {
                    public void run() 
                    {
                        TextView submit = (TextView) view.findViewById(R.id.sumbit);
                        ProgressBar pb = (ProgressBar) view.findViewById(R.id.sendingSpinner);
                        pb.setVisibility(View.GONE);
                        submit.setText(R.string.submit);
                    };                
                });   
                
                // Cleared even when the activity is gone and the UI update was skipped, so a later
                // instance can still send.
                currentlySending = false;
                Looper.myLooper().quit();
                Looper.loop(); //Loop in the message queue
            }
        };

        t.start(); //Thread start
    }
	  
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
	    super.onViewCreated(view, savedInstanceState);
 
	}

	@Override
	public void onResume() 
    {
        super.onResume();
        // The host must be a HeaderActivity; the cast on the next line throws for any other
        // activity.
        activityTracker.resume(getActivity());
        ((HeaderActivity) getActivity()).goToDealersPage(false);
    }
}
